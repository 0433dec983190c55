package com.eg.apm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.eg.EgInstallInfo;
import com.eg.IniHelper;
import com.eg.jtm.BTMConstants;

/**
 * Writes the discovery state to the ini files and keeps the list of discovered JVM guids.
 */
public class APMDiscoveryHelper {

	private static Vector discoveredList = new Vector();

	public static boolean storeToIni(ArrayList addThis, ArrayList deleteThis) {
		return saveToIni(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH, addThis, deleteThis);
	}

	/**
	 * Sets each added name=value in its section (creating the section) and removes each
	 * deleted name from its section.
	 *
	 * @return whether the file changed
	 */
	public static synchronized boolean saveToIni(String fileName, ArrayList addThis, ArrayList deleteThis) {
		boolean isChanged = false;
		try {
			File file = new File(fileName);
			ArrayList<String> lines = file.isFile() ? new ArrayList(Files.readAllLines(file.toPath())) : new ArrayList();
			if (deleteThis != null) {
				for (int i = 0; i < deleteThis.size(); i++) {
					IniHelper helper = (IniHelper) deleteThis.get(i);
					int[] at = locate(lines, helper.subject, helper.variable);
					if (at[0] > -1) {
						lines.remove(at[0]);
						isChanged = true;
					}
				}
			}
			if (addThis != null) {
				for (int i = 0; i < addThis.size(); i++) {
					IniHelper helper = (IniHelper) addThis.get(i);
					String line = helper.variable + "=" + helper.value;
					int[] at = locate(lines, helper.subject, helper.variable);
					if (at[0] > -1) {
						if (!lines.get(at[0]).trim().equals(line)) {
							lines.set(at[0], line);
							isChanged = true;
						}
						continue;
					}
					if (at[1] < 0) {
						lines.add("[" + helper.subject + "]");
						at[1] = lines.size();
					}
					lines.add(at[1], line);
					isChanged = true;
				}
			}
			if (isChanged) {
				file.getAbsoluteFile().getParentFile().mkdirs();
				Files.write(file.toPath(), lines);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("[APMDiscoveryHelper] Unable to save to {} : ", fileName, e);
			return false;
		}
		return isChanged;
	}

	/**
	 * @return the index of the variable's line in the section (or -1) and the index where a
	 *         new line of the section goes (or -1 when there is no such section)
	 */
	private static int[] locate(ArrayList<String> lines, String subject, String variable) {
		int[] at = { -1, -1 };
		boolean inSection = false;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				inSection = line.substring(1, line.length() - 1).trim().equals(subject);
				if (inSection) {
					at[1] = i + 1;
				}
			} else if (inSection && line.indexOf("=") > 0) {
				at[1] = i + 1;
				if (line.substring(0, line.indexOf("=")).trim().equals(variable)) {
					at[0] = i;
				}
			}
		}
		return at;
	}

	/**
	 * @return name to value of name=value lines
	 */
	public static HashMap getLinesAsMap(ArrayList<String> lines) {
		HashMap map = new HashMap();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int index = line.indexOf("=");
			if (index > 0) {
				map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
			}
		}
		return map;
	}

	public static void addToDiscoveredList(String guid) {
		if (!discoveredList.contains(guid)) {
			discoveredList.add(guid);
		}
	}

	public static boolean isInDiscoverdList(String guid) {
		return discoveredList.contains(guid);
	}

	public static Vector getDiscoveredList() {
		return discoveredList;
	}
}
