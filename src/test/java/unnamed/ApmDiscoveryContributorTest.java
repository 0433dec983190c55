/*
 * Drives ApmDiscoveryContributor against a temporary install folder named by the eg.install.dir
 * property, with its ini files written before each run. The first test starts the running service
 * and polls files and a local HTTP server until each expected effect appears. The second calls the
 * port lookup directly for this JVM's process id.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;
import com.eg.apm.APMDiscoveryHelper;
import com.sun.net.httpserver.HttpServer;

/**
 * The discovery service as it runs: its thread, its settings and the HTTP requests to JVMs
 * that are not discovered yet.
 */
public class ApmDiscoveryContributorTest {

	@TempDir
	Path dir;

	/**
	 * This is the test JVM's own process id, written into the discovery ini so the listening-port
	 * lookup runs against this process, whose HTTP server and sockets the tests open.
	 */
	private String pid = String.valueOf(ProcessHandle.current().pid());

	private IniFile config(String name) {
		return new IniFile(dir + "/agent/config/" + name);
	}

	private void write(String name, String text) throws Exception {
		File file = new File(dir + "/agent/config/" + name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/**
	 * Checks the condition before sleeping, so one that is already true returns at once; otherwise
	 * it polls every 100 ms and fails after 60 seconds.
	 */
	private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60 * 1000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(100);
		}
	}

	@Test
	void serviceRequestsUndiscoveredJvmsAndActsOnSettingsChanges() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system choose a free loopback port, which the contributor must find
		// through the process's listening ports since no ini file names it.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Only requests carrying this User-Agent are counted, so unrelated connections cannot
			// end the wait.
			if ("Mozilla/5.0".equals(exchange.getRequestHeaders().getFirst("User-Agent"))) {
				requests.incrementAndGet();
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("eg.install.dir", dir.toString());
		write("eg_agentTests.ini", "[AGENT_SETTINGS]\nAgentDiscover=true\n");
		write("eg_apm.ini", "[APM_DISCOVERY]\nDiscovery_Contributor_Sleep_Time=200\nSave_Details_On_Temp_File=true\n");
		write("eg_apmdiscovery.ini", "[JAVA_SERVER_DETAILS_DO_HTTP_REQ]\n127.0.0.1=" + pid + "#~#jvm-waiting#~#c1\n"
				+ "localhost=" + pid + "#~#jvm-known#~#c2\n");
		// Marking jvm-known as discovered beforehand is what sends the localhost entry to the
		// trash instead of having it requested.
		APMDiscoveryHelper.addToDiscoveredList("jvm-known");

		new ApmDiscoveryContributor();

		// after its first wait, a cycle requests the listening port of the undiscovered JVM
		// and drops the discovered one into the trash file
		waitFor("a request", () -> requests.get() > 0);
		String trash = dir + "/agent/config/eg_apmdiscovery_trash.ini";
		// Trash keys join the process id and host with @, as in <pid>@localhost.
		waitFor("the discovered JVM's entry in the trash", () -> new IniFile(trash).getValue("JAVA_SERVER_DETAILS_HTTP_CALL_DONE", pid + "@localhost").length() > 0);
		// getValue yields "" for a key that no longer exists.
		assertEquals("", config("eg_apmdiscovery.ini").getValue("JAVA_SERVER_DETAILS_DO_HTTP_REQ", "localhost"));
		assertEquals(pid + "#~#jvm-waiting#~#c1", config("eg_apmdiscovery.ini").getValue("JAVA_SERVER_DETAILS_DO_HTTP_REQ", "127.0.0.1"));

		// the wait time runs out once eg_apm.ini says so, seen when the discovery ini changes next
		write("eg_apm.ini", "[APM_DISCOVERY]\nDiscovery_Contributor_Sleep_Time=200\nSave_Details_On_Temp_File=true\nDiscovery_Max_Wait_Time=0\n");
		// Leaves time for several 200 ms cycles between the settings write and the later discovery
		// ini write that makes it take effect.
		Thread.sleep(1000);
		write("eg_apmdiscovery.ini", "[JAVA_SERVER_DETAILS_DO_HTTP_REQ]\n127.0.0.1=" + pid + "#~#jvm-waiting#~#c1\n");
		waitFor("the waiting JVM's entry to leave", () -> config("eg_apmdiscovery.ini").getVariables("JAVA_SERVER_DETAILS_DO_HTTP_REQ").length == 0);
		assertEquals(pid + "#~#jvm-waiting#~#c1", new IniFile(trash).getValue("JAVA_SERVER_DETAILS_HTTP_CALL_DONE", pid + "@127.0.0.1"));
		server.stop(0);
	}

	@Test
	void listeningPortsComeFromNetstatForNumericPidsOnly() throws Exception {
		ApmDiscoveryContributor contributor = new ApmDiscoveryContributor(false);
		try (ServerSocket v4 = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				ServerSocket v6 = new ServerSocket(0, 1, InetAddress.getByName("::1"))) {
			assertTrue(contributor.getAllAvailablePort(pid).contains(String.valueOf(v4.getLocalPort())));
			assertTrue(contributor.getAllAvailablePort(pid).contains(String.valueOf(v6.getLocalPort())));
		}
		// A non-numeric pid yields null, and the absent file shows the text after the semicolon
		// was never run as a command.
		assertNull(contributor.getAllAvailablePort("1; touch " + dir + "/ran"));
		assertFalse(new File(dir + "/ran").exists());
	}
}
