/*
 * Reads the file once, in the constructor, into a table from section name to that section's
 * trimmed name=value lines, and answers all later lookups from that table without rereading the
 * file. getValue finds a name's position through getVariables and takes the value at the same
 * position from getAllValues; both are built from the same copied list, so their positions line
 * up.
 */
package com.eg;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An ini file of [SECTION] lines followed by name=value lines. A missing file, section or
 * name reads as empty.
 */
public class IniFile {

	private Hashtable sections = new Hashtable();

	public IniFile(String path) {
		try {
			File file = new File(path);
			if (!file.isFile()) {
				return;
			}
			// Null until the first header, so lines above any section are dropped; lines with no
			// '=' or starting with '=' are dropped as well.
			ArrayList lines = null;
			for (String line : Files.readAllLines(file.toPath())) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					String section = line.substring(1, line.length() - 1).trim();
					// A repeated header reopens the same list, so a second [A] block appends its
					// lines to those of the first.
					lines = (ArrayList) sections.get(section);
					if (lines == null) {
						lines = new ArrayList();
						sections.put(section, lines);
					}
				} else if (lines != null && line.indexOf("=") > 0) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			sections.clear();
		}
	}

	/**
	 * @return the raw name=value lines of the section, in file order
	 */
	public ArrayList<String> getLinesUnderSubject(String section) {
		ArrayList lines = (ArrayList) sections.get(section);
		return lines == null ? new ArrayList() : new ArrayList(lines);
	}

	public String[] getVariables(String section) {
		ArrayList<String> lines = getLinesUnderSubject(section);
		String[] variables = new String[lines.size()];
		for (int i = 0; i < variables.length; i++) {
			String line = lines.get(i);
			variables[i] = line.substring(0, line.indexOf("=")).trim();
		}
		return variables;
	}

	public Vector getAllValues(String section) {
		Vector values = new Vector();
		for (String line : getLinesUnderSubject(section)) {
			values.add(line.substring(line.indexOf("=") + 1).trim());
		}
		return values;
	}

	public String getValue(String section, String name) {
		String[] variables = getVariables(section);
		for (int i = 0; i < variables.length; i++) {
			// The first match wins: a=1 followed by a=2 gives "1".
			if (variables[i].equals(name)) {
				return (String) getAllValues(section).get(i);
			}
		}
		return "";
	}

	public static long getLastModified(String path) {
		return new File(path).lastModified();
	}
}
