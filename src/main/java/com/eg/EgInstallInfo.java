package com.eg;

/**
 * Where the agent is installed and what it runs on. The install folder comes from the
 * system property eg.install.dir, else from the environment variable EG_INSTALL_DIR.
 */
public class EgInstallInfo {

	public static final boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;

	public static String getInstallDir() {
		return System.getProperty("eg.install.dir", System.getenv("EG_INSTALL_DIR"));
	}
}
