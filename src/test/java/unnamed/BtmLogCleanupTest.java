/*
 * Checks processBtmJarLogFileDeletion on folders holding BTMLog.log. Old ones under the configured
 * log location, under lib/apm/Java/default/logs and at LOG_PATHS entries are removed along with
 * their entries. A fresh folder and one named after a running container stay, and a disabled
 * cleanup ini changes nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;

/**
 * BTM log folder cleanup.
 */
public class BtmLogCleanupTest {

	@TempDir
	Path dir;

	/**
	 * Three hours back is old enough that, with Log_Cleanup_Threshold=2, these folders are
	 * expected gone while one stamped now is kept.
	 */
	private long threeHoursAgo = System.currentTimeMillis() - 3 * 60 * 60 * 1000;

	private File file(String path, String text, long modified) throws Exception {
		File file = new File(dir + "/" + path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		// Set after writing, since the write itself stamps the current time.
		file.setLastModified(modified);
		return file;
	}

	@BeforeEach
	void logFolders() throws Exception {
		System.setProperty("eg.install.dir", dir.toString());
		file("logs/old/BTMLog.log", "", threeHoursAgo);
		file("logs/fresh/BTMLog.log", "", System.currentTimeMillis());
		file("logs/shop/BTMLog.log", "", threeHoursAgo);
		// This folder is removed although it lies outside Btm_Jar_Log_Location, so the cleanup
		// also scans this folder under the install directory.
		file("lib/apm/Java/default/logs/default-old/BTMLog.log", "", threeHoursAgo);
		file("elsewhere/app/BTMLog.log", "", threeHoursAgo);
		// a running container named shop
		Files.createDirectories(Path.of(System.getenv("DOCKER_STUB_DIR")));
		Files.writeString(Path.of(System.getenv("DOCKER_STUB_DIR"), "shop.json"),
				"{\"Id\": \"aaa111\", \"Name\": \"/shop\", \"State\": {\"Running\": true}, \"NetworkSettings\": {\"IPAddress\": \"172.17.0.2\"}}");
	}

	private void cleanupIni(boolean enabled, long modified) throws Exception {
		// LOG_PATHS holds one entry at an existing file and one at a path that does not exist;
		// enabled cleanup removes both entries.
		file("agent/config/eg_apmdiscovery_cleanup.ini", "[APM_DISCOVERY_CLEANUP]\nApm_Discovery_Cleanup=" + enabled
				+ "\nBtm_Jar_Log_Location=" + dir + "/logs\nLog_Cleanup_Threshold=2\n[LOG_PATHS]\nold=java^" + dir + "/elsewhere/app/BTMLog.log\n"
				+ "missing=java^" + dir + "/nowhere/BTMLog.log\n", modified);
	}

	@Test
	void oldLogFoldersAndTheirEntriesAreDeleted() throws Exception {
		cleanupIni(true, 1000000000000l);

		new ApmDiscoveryContributor(false).processBtmJarLogFileDeletion();

		assertFalse(new File(dir + "/logs/old").exists());
		assertFalse(new File(dir + "/lib/apm/Java/default/logs/default-old").exists());
		assertFalse(new File(dir + "/elsewhere/app").exists());
		assertTrue(new File(dir + "/logs/fresh/BTMLog.log").exists());
		assertTrue(new File(dir + "/logs/shop/BTMLog.log").exists());
		assertEquals(0, new IniFile(dir + "/agent/config/eg_apmdiscovery_cleanup.ini").getVariables("LOG_PATHS").length);
	}

	@Test
	void nothingIsDeletedWhenCleanupIsOff() throws Exception {
		cleanupIni(false, 1100000000000l);

		new ApmDiscoveryContributor(false).processBtmJarLogFileDeletion();

		assertTrue(new File(dir + "/logs/old/BTMLog.log").exists());
		assertTrue(new File(dir + "/elsewhere/app/BTMLog.log").exists());
		assertEquals(2, new IniFile(dir + "/agent/config/eg_apmdiscovery_cleanup.ini").getVariables("LOG_PATHS").length);
	}
}
