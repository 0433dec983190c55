package com.eg.apm;

import java.util.Hashtable;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

/**
 * The JVM guids of discovered components, as the component creation reads them.
 */
public class APMComponentIDRepository {

	/** guid to the guid it stands for */
	public static final Hashtable tempComponentRepository = new Hashtable();

	/** guid to its BTM discovery status */
	public static final Hashtable btmDiscoveryStatus = new Hashtable();

	/**
	 * @return whether eg_apmdiscovery.ini maps the container to a JVM guid already
	 */
	public static boolean isThisManaged(String mappedContId) {
		return getJvmGuidFromTemp(mappedContId).length() > 0;
	}

	public static String getJvmGuidFromTemp(String mappedContId) {
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
		return iniFile.getValue("JAVA_UNIQUE_GUID_MAPPING", mappedContId);
	}

	public static void addToTempComponentRepository(String guid, String otherGuid) {
		tempComponentRepository.put(guid, otherGuid);
	}

	public static void setStatusForBtmDiscovery(String guid, boolean status) {
		btmDiscoveryStatus.put(guid, status);
	}
}
