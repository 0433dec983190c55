package com.eg.apm;

import java.io.File;
import java.nio.file.Files;

public class APMFileOperations {

	public APMFileOperations() {
	}

	/**
	 * Deletes the folder with everything in it.
	 *
	 * @return true when it is gone
	 */
	public boolean deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory() && !Files.isSymbolicLink(files[i].toPath())) {
					deleteDirectory(files[i].getPath());
				} else {
					files[i].delete();
				}
			}
		}
		dir.delete();
		return !dir.exists();
	}
}
