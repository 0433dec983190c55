/*
 * Small helpers that build one ini change and read a section of a loaded IniFile as a map, logging
 * that map at trace level.
 */
package com.eg.apm;

import java.util.HashMap;

import org.slf4j.Logger;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.IniHelper;

public class APMUtils {

	public static boolean isWindows = EgInstallInfo.isWindows;

	public static IniHelper getIniHelper(String section, String variable, String value) {
		return new IniHelper(section, variable, value);
	}

	/**
	 * @return name to value of the lines under the section
	 */
	public static HashMap getLinesAsMap(IniFile iniFile, String section, Logger logger) {
		// A name that appears twice keeps its later value, since each line overwrites the map
		// entry.
		HashMap map = APMDiscoveryHelper.getLinesAsMap(iniFile.getLinesUnderSubject(section));
		logger.trace("[APMUtils] {} : {}", section, map);
		return map;
	}
}
