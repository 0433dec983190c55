/*
 * Stand-in for a Kubernetes API server, as none runs on these machines. It listens on
 * loopback and answers only the paths that com.eg.apm.KubernetesAPI calls, over plain http:
 *   GET /api                                    the API versions (the reachability check)
 *   GET /api/v1/namespaces/NS/pods/POD          DIR/NS/pods/POD.json
 *   GET /api/v1/namespaces/NS/services          a ServiceList of DIR/NS/services/*.json
 * where DIR holds the pod and service JSON that the runner writes.
 * Start: java stubs/KubeApiStub.java DIR [PORT]   (PORT 0 or none: any free port)
 * It prints "KubeApiStub listening on 127.0.0.1:PORT" once it listens.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class KubeApiStub {

	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, dir));
		server.start();
		System.out.println("KubeApiStub listening on 127.0.0.1:" + server.getAddress().getPort());
		System.out.flush();
	}

	private static void answer(HttpExchange exchange, File dir) throws java.io.IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String body = null;
		if (exchange.getRequestMethod().equals("GET")) {
			if (path.length == 2 && path[1].equals("api")) {
				body = "{\"kind\":\"APIVersions\",\"versions\":[\"v1\"]}";
			} else if (path.length == 7 && path[2].equals("v1") && path[3].equals("namespaces") && path[5].equals("pods")) {
				File pod = new File(dir, path[4] + "/pods/" + path[6] + ".json");
				body = pod.isFile() ? Files.readString(pod.toPath()) : null;
			} else if (path.length == 6 && path[2].equals("v1") && path[3].equals("namespaces") && path[5].equals("services")) {
				StringBuilder items = new StringBuilder();
				File[] services = new File(dir, path[4] + "/services").listFiles((d, name) -> name.endsWith(".json"));
				for (int i = 0; services != null && i < services.length; i++) {
					items.append(i > 0 ? "," : "").append(Files.readString(services[i].toPath()));
				}
				body = "{\"kind\":\"ServiceList\",\"apiVersion\":\"v1\",\"items\":[" + items + "]}";
			}
		}
		int code = body == null ? 404 : 200;
		if (body == null) {
			body = "{\"kind\":\"Status\",\"apiVersion\":\"v1\",\"status\":\"Failure\",\"reason\":\"NotFound\",\"code\":404}";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
