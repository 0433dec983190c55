/*
 * Checks findKubernetesServiceNames. Each KUBERNETES_DETAILS_TEMP value pairs a pod with a
 * namespace, and the pod's labels are compared with each service selector from the API at the
 * ContainersService ip and port. A match moves the entry to KUBERNETES_DETAILS with the service
 * name appended. A stub process serves pod and service JSON from dir/kube, and a port with nothing
 * listening checks the logged message and the untouched sections.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;
import com.eg.apm.ContainersService;

/**
 * Kubernetes service names, against stubs/KubeApiStub.java.
 */
public class KubernetesServiceNamesTest {

	@TempDir
	Path dir;

	private void write(String path, String text) throws Exception {
		File file = new File(dir + "/" + path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private IniFile discoveryIni() {
		return new IniFile(dir + "/agent/config/eg_apmdiscovery.ini");
	}

	@BeforeEach
	void installFolder() throws Exception {
		System.setProperty("eg.install.dir", dir.toString());
		write("agent/config/eg_apmdiscovery.ini", "[KUBERNETES_DETAILS_TEMP]\nc1=web-1:shop\nc2=bare-1:shop\n");
		// ContainersService.ip and port are static, so each test sets them before calling.
		ContainersService.ip = "127.0.0.1";
	}

	@Test
	void aPodsServiceIsFoundThroughItsLabel() throws Exception {
		write("kube/shop/pods/web-1.json", "{\"metadata\": {\"name\": \"web-1\", \"labels\": {\"app\": \"web\", \"tier\": \"front\"}}}");
		write("kube/shop/pods/bare-1.json", "{\"metadata\": {\"name\": \"bare-1\"}}");
		write("kube/shop/services/db.json", "{\"metadata\": {\"name\": \"db\"}, \"spec\": {\"selector\": {\"app\": \"db\"}}}");
		// The result uses the metadata name web-svc, not the file name, and db's selector app=db
		// matches no pod.
		write("kube/shop/services/web.json", "{\"metadata\": {\"name\": \"web-svc\"}, \"spec\": {\"selector\": {\"app\": \"web\"}}}");
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/KubeApiStub.java", dir + "/kube").start();
		try {
			String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
			// The port is the text after the last colon of the stub's first output line; a line
			// ending in :45678 gives 45678.
			ContainersService.port = line.substring(line.lastIndexOf(":") + 1);

			new ApmDiscoveryContributor(false).findKubernetesServiceNames();

			assertEquals("web-1:shop:web-svc", discoveryIni().getValue("KUBERNETES_DETAILS", "c1"));
			// bare-1 has no labels, so no selector matches and c2 stays in the temporary section.
			assertEquals("[c2]", java.util.Arrays.toString(discoveryIni().getVariables("KUBERNETES_DETAILS_TEMP")));
		} finally {
			stub.destroy();
		}
	}

	@Test
	void anUnreachableApiServerIsReportedAndNothingMoves() throws Exception {
		// Binding and then closing a socket yields a port with nothing listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			ContainersService.port = String.valueOf(closed.getLocalPort());
		}
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// System.err is swapped to capture the message and is restored in finally, even when the
		// call throws.
		System.setErr(new PrintStream(log, true));
		try {
			new ApmDiscoveryContributor(false).findKubernetesServiceNames();
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("Kubernetes Master is unreachable"), log.toString());
		assertEquals(2, discoveryIni().getVariables("KUBERNETES_DETAILS_TEMP").length);
		assertEquals(0, discoveryIni().getVariables("KUBERNETES_DETAILS").length);
	}
}
