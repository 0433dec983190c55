/*
 * Checks processDiscoveryDetails, which takes container entries keyed name:port:guid from the
 * _TEMP sections and looks each container up through the docker stub. Once a port is found, it
 * rewrites the key and the value's middle field with it and moves the entry to the matching
 * discovered section with a discovery time. A running container without ports gets the custom
 * port, and one using another container's network takes that container's port. Static state in
 * APMDiscoveryHelper and APMComponentIDRepository records the results and lasts across tests in
 * one JVM.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMDiscoveryHelper;

/**
 * Docker port discovery, with stubs/docker on PATH answering from DOCKER_STUB_DIR.
 */
public class ProcessDiscoveryDetailsTest {

	@TempDir
	Path dir;

	private void write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/**
	 * Writes the record the stub returns for this container. ports is the body of the Ports
	 * object, and a network mode of container:<id> points at another container.
	 */
	private void container(String name, String id, boolean running, String ports, String networkMode) throws Exception {
		write(System.getenv("DOCKER_STUB_DIR") + "/" + name + ".json", "{\"Id\": \"" + id + "\", \"Name\": \"/" + name
				+ "\", \"State\": {\"Running\": " + running + "}, \"HostConfig\": {\"NetworkMode\": \"" + networkMode
				+ "\"}, \"NetworkSettings\": {\"IPAddress\": \"172.17.0.9\", \"Ports\": {" + ports + "}}}");
	}

	private void discoveryIni(String text) throws Exception {
		write(dir + "/agent/config/eg_apmdiscovery.ini", text);
	}

	private IniFile discoveryIni() {
		return new IniFile(dir + "/agent/config/eg_apmdiscovery.ini");
	}

	@BeforeEach
	void installFolder() throws Exception {
		System.setProperty("eg.install.dir", dir.toString());
		write(dir + "/agent/config/eg_apm.ini", "[APM_DISCOVERY]\nManage_By_Custom_Port_For_Docker=true\n");
		container("shop", "aaa111", true, "\"8080/tcp\": null", "bridge");
		container("ghost", "bbb222", true, "", "bridge");
		container("pause", "ccc333", true, "\"9090/tcp\": null", "bridge");
		// app is stopped and shares the network of ccc333, the pause container exposing 9090.
		container("app", "ddd444", false, "", "container:ccc333");
	}

	@Test
	void containersWithPortsMoveToTheDiscoveredSections() throws Exception {
		// 0 in each key and value stands for a port not yet known, and gone has no stub record.
		discoveryIni("[JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP]\nshop:0:g1=shop#~#0#~#tomcat\nghost:0:g2=ghost#~#0#~#tomcat\n"
				+ "app:0:g3=app#~#0#~#tomcat\ngone:0:g4=gone#~#0#~#tomcat\n"
				+ "[JAVA_UNIQUE_GUID_MAPPING_TEMP]\nshop:0:g1=jvm-1\nghost:0:g2=jvm-2\napp:0:g3=jvm-3\ngone:0:g4=jvm-4\n"
				+ "[APPFLOW_SERVICE_AUTO_NAME_MAPPING_TEMP]\nshop:0:g1=shop-service\n");

		new ApmDiscoveryContributor(false).processDiscoveryDetails();

		IniFile ini = discoveryIni();
		// shop's 8080 replaces 0 in both the key and the value's middle field.
		assertEquals("jvm-1", ini.getValue("JAVA_UNIQUE_GUID_MAPPING", "shop:8080:g1"));
		assertEquals("shop#~#8080#~#tomcat", ini.getValue("JAVA_SERVER_DETAILS_CONTAINER_BASED", "shop:8080:g1"));
		assertTrue(ini.getValue("JAVA_SERVER_DETAILS_DISCOVERD_TIME", "shop:8080:g1").length() > 0);
		assertEquals("shop-service", ini.getValue("APPFLOW_SERVICE_AUTO_NAME_MAPPING", "shop:8080:g1"));
		// running without a port: the custom port; in a pod: the port of the pod's pause container
		assertEquals("ghost#~#7011#~#tomcat", ini.getValue("JAVA_SERVER_DETAILS_CONTAINER_BASED", "ghost:7011:g2"));
		assertEquals("jvm-3", ini.getValue("JAVA_UNIQUE_GUID_MAPPING", "app:9090:g3"));
		// Entries for an unknown container stay behind in the temporary sections.
		assertEquals("[gone:0:g4]", java.util.Arrays.toString(ini.getVariables("JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP")));
		assertEquals("[gone:0:g4]", java.util.Arrays.toString(ini.getVariables("JAVA_UNIQUE_GUID_MAPPING_TEMP")));
		assertEquals(0, ini.getVariables("APPFLOW_SERVICE_AUTO_NAME_MAPPING_TEMP").length);
		assertTrue(APMDiscoveryHelper.isInDiscoverdList("jvm-1") && APMDiscoveryHelper.isInDiscoverdList("jvm-3"));
		// ghost, placed on the custom port, is checked here rather than in the discovered list.
		assertEquals(Boolean.TRUE, APMComponentIDRepository.btmDiscoveryStatus.get("jvm-2"));
	}

	@Test
	void anUnknownContainerIsDroppedAfterFivePasses() throws Exception {
		discoveryIni("[JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP]\ngone:0:g5=gone#~#0#~#tomcat\n[JAVA_UNIQUE_GUID_MAPPING_TEMP]\ngone:0:g5=jvm-5\n");
		ApmDiscoveryContributor contributor = new ApmDiscoveryContributor(false);
		// Five passes leave the entry in place, and the sixth removes it from both temporary
		// sections.
		for (int pass = 0; pass < 5; pass++) {
			contributor.processDiscoveryDetails();
		}
		assertEquals("jvm-5", discoveryIni().getValue("JAVA_UNIQUE_GUID_MAPPING_TEMP", "gone:0:g5"));
		contributor.processDiscoveryDetails();
		assertEquals(0, discoveryIni().getVariables("JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP").length);
		assertEquals(0, discoveryIni().getVariables("JAVA_UNIQUE_GUID_MAPPING_TEMP").length);
	}

	@Test
	void aContainerManagedUnderAnOlderGuidMapsBothGuids() throws Exception {
		// shop:8080:g6 is already managed as jvm-old, so the new id takes that key and each id
		// maps to the other in tempComponentRepository.
		discoveryIni("[JAVA_UNIQUE_GUID_MAPPING]\nshop:8080:g6=jvm-old\n[JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP]\nshop:0:g6=shop#~#0#~#tomcat\n"
				+ "[JAVA_UNIQUE_GUID_MAPPING_TEMP]\nshop:0:g6=jvm-new\n");

		new ApmDiscoveryContributor(false).processDiscoveryDetails();

		assertEquals("jvm-new", discoveryIni().getValue("JAVA_UNIQUE_GUID_MAPPING", "shop:8080:g6"));
		assertEquals("jvm-new", APMComponentIDRepository.tempComponentRepository.get("jvm-old"));
		assertEquals("jvm-old", APMComponentIDRepository.tempComponentRepository.get("jvm-new"));
	}
}
