package com.eg.apm;

import com.eg.EgInstallInfo;

public class APMCleanUpUtils {

	/**
	 * @return the trash ini file, where the details of finished discovery work are kept
	 */
	public static String getTrashFileName() {
		return EgInstallInfo.getInstallDir() + "/agent/config/eg_apmdiscovery_trash.ini";
	}
}
