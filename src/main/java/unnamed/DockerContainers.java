package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.eg.apm.APMDiscoveryLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The Docker containers of this host, read from the docker command's output.
 */
public class DockerContainers {

	private static DockerContainers dockerContainers = null;

	protected String loggerDispStr = "[DockerContainers]";

	/** whether the docker command answers here */
	public boolean isDockerServer = false;

	private DockerContainers() {
		isDockerServer = runDocker("ps", "--format", "{{.Names}}") != null;
	}

	public static synchronized DockerContainers getDockerContainerInstance() {
		if (dockerContainers == null) {
			dockerContainers = new DockerContainers();
		}
		return dockerContainers;
	}

	/**
	 * @return what the command printed, or null when it failed
	 */
	private String runDocker(String... args) {
		try {
			String[] command = new String[args.length + 1];
			command[0] = "docker";
			System.arraycopy(args, 0, command, 1, args.length);
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			process.getInputStream().transferTo(out);
			if (process.waitFor() != 0) {
				return null;
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.debug("{} docker {} failed : {}", loggerDispStr, args[0], e.toString());
			return null;
		}
	}

	/**
	 * @return docker inspect's objects of the containers, empty when it fails
	 */
	private JsonArray inspect(ArrayList<String> names) {
		ArrayList<String> args = new ArrayList<String>();
		args.add("inspect");
		args.addAll(names);
		String json = names.isEmpty() ? null : runDocker(args.toArray(new String[0]));
		return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
	}

	private JsonArray inspectRunning() {
		ArrayList<String> names = new ArrayList<String>();
		String out = isDockerServer ? runDocker("ps", "--format", "{{.Names}}") : null;
		if (out != null) {
			String[] lines = out.split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().length() > 0) {
					names.add(lines[i].trim());
				}
			}
		}
		return inspect(names);
	}

	private static String getName(JsonObject container) {
		return container.get("Name").getAsString().replaceFirst("^/", "");
	}

	/**
	 * @return the first port the container exposes, 0 when none
	 */
	private static int getPort(JsonObject container) {
		JsonObject ports = null;
		JsonElement settings = container.get("NetworkSettings");
		if (settings != null && settings.isJsonObject() && settings.getAsJsonObject().get("Ports") instanceof JsonObject) {
			ports = settings.getAsJsonObject().getAsJsonObject("Ports");
		}
		JsonElement config = container.get("Config");
		if ((ports == null || ports.size() == 0) && config != null && config.getAsJsonObject().get("ExposedPorts") instanceof JsonObject) {
			ports = config.getAsJsonObject().getAsJsonObject("ExposedPorts");
		}
		if (ports == null || ports.size() == 0) {
			return 0;
		}
		String port = ports.keySet().iterator().next(); // such as 8080/tcp
		return Integer.parseInt(port.substring(0, port.indexOf("/") > 0 ? port.indexOf("/") : port.length()));
	}

	/**
	 * @return container name to IP address of each running container ("" when it has none)
	 */
	public Hashtable getRunningContainerIpDetails() {
		Hashtable ipMap = new Hashtable();
		JsonArray containers = inspectRunning();
		for (int i = 0; i < containers.size(); i++) {
			JsonObject container = containers.get(i).getAsJsonObject();
			String ip = "";
			JsonElement settings = container.get("NetworkSettings");
			if (settings != null && settings.isJsonObject()) {
				JsonObject networkSettings = settings.getAsJsonObject();
				if (networkSettings.has("IPAddress")) {
					ip = networkSettings.get("IPAddress").getAsString();
				}
				if (ip.length() == 0 && networkSettings.get("Networks") instanceof JsonObject) {
					Iterator<Map.Entry<String, JsonElement>> it = networkSettings.getAsJsonObject("Networks").entrySet().iterator();
					while (ip.length() == 0 && it.hasNext()) {
						JsonObject network = it.next().getValue().getAsJsonObject();
						ip = network.has("IPAddress") ? network.get("IPAddress").getAsString() : "";
					}
				}
			}
			ipMap.put(getName(container), ip);
		}
		return ipMap;
	}

	/**
	 * @return container name to port of each running container that has one
	 */
	public Hashtable getContinerPortDetails() {
		Hashtable portMap = new Hashtable();
		JsonArray containers = inspectRunning();
		for (int i = 0; i < containers.size(); i++) {
			JsonObject container = containers.get(i).getAsJsonObject();
			int port = getPort(container);
			if (port > 0) {
				portMap.put(getName(container), String.valueOf(port));
			}
		}
		return portMap;
	}

	private JsonObject inspect(String name) {
		ArrayList<String> names = new ArrayList<String>();
		names.add(name);
		JsonArray containers = isDockerServer ? inspect(names) : new JsonArray();
		return containers.size() > 0 ? containers.get(0).getAsJsonObject() : null;
	}

	/**
	 * @return the container's port from docker inspect, 0 when none
	 */
	public int getDockerPort(String name) {
		JsonObject container = inspect(name);
		return container == null ? 0 : getPort(container);
	}

	/**
	 * A container of a Kubernetes pod shares the network of the pod's pause container, which
	 * holds the pod's ports.
	 *
	 * @return the port of the container whose network this one shares, 0 when none
	 */
	public int getPodPort(String name) {
		JsonObject container = inspect(name);
		JsonObject hostConfig = container == null ? null : container.getAsJsonObject("HostConfig");
		if (hostConfig == null || !hostConfig.has("NetworkMode")) {
			return 0;
		}
		String networkMode = hostConfig.get("NetworkMode").getAsString();
		if (!networkMode.startsWith("container:")) {
			return 0;
		}
		return getDockerPort(networkMode.substring("container:".length()));
	}
}
