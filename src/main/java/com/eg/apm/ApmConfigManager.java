/*
 * Every getter goes through getValue, which builds a fresh IniFile and so rereads eg_apm.ini on
 * each call; a missing file or key gives "", which each getter turns into its default.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

/**
 * The [APM_DISCOVERY] settings of eg_apm.ini, read when asked for.
 */
public class ApmConfigManager {

	private static ApmConfigManager instance = new ApmConfigManager();

	public static ApmConfigManager getInstance() {
		return instance;
	}

	private String getValue(String key) {
		return new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH).getValue("APM_DISCOVERY", key).trim();
	}

	/**
	 * @return Discovery_Contributor_Sleep_Time in milliseconds, 10 seconds unless set
	 */
	public long getDiscoveryContributorSleepTime() {
		try {
			String sleepTime = getValue("Discovery_Contributor_Sleep_Time");
			if (sleepTime.length() > 0) {
				return Long.parseLong(sleepTime);
			}
		} catch (NumberFormatException e) {
			APMDiscoveryLogger.discoveryLogger.warn("[ApmConfigManager] Discovery_Contributor_Sleep_Time is not a number : ", e);
		}
		// Reached for an unset key or a value that is not a number; 10 * 1000 gives 10000 ms.
		return 10 * 1000l;
	}

	public boolean isSaveDetailsOnTempFile() {
		// Boolean.parseBoolean is true only for "true" in any letter case, so an absent key reads
		// as false.
		return Boolean.parseBoolean(getValue("Save_Details_On_Temp_File"));
	}

	public boolean isManageByCustomPortForDocker() {
		return Boolean.parseBoolean(getValue("Manage_By_Custom_Port_For_Docker"));
	}
}
