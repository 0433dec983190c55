package com.eg.apm;

import java.io.File;
import java.nio.file.Files;

/**
 * Finds whether this agent runs in a Kubernetes cluster and where its API server is, as a
 * program in a pod does: KUBERNETES_SERVICE_HOST, KUBERNETES_SERVICE_PORT (https when the
 * pod also has KUBERNETES_SERVICE_PORT_HTTPS) and the service account's token.
 */
public class ContainersService {

	public static final String TOKEN_FILE = "/var/run/secrets/kubernetes.io/serviceaccount/token";

	public static String ip = null;
	public static String port = null;
	public static boolean ssl = false;
	public static String serviceToken = null;

	public static void initContainerClusterEnvDiscovery() {
		ip = System.getenv("KUBERNETES_SERVICE_HOST");
		port = System.getenv("KUBERNETES_SERVICE_PORT");
		ssl = System.getenv("KUBERNETES_SERVICE_PORT_HTTPS") != null;
		try {
			File token = new File(TOKEN_FILE);
			if (token.isFile()) {
				serviceToken = new String(Files.readAllBytes(token.toPath())).trim();
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("[ContainersService] Unable to read the service account token : ", e);
		}
		APMDiscoveryLogger.discoveryLogger.info("[ContainersService] Kubernetes : {}, ip : {}, port : {}, ssl : {}", isKube(), ip, port, ssl);
	}

	public static boolean isKube() {
		return ip != null && ip.length() > 0;
	}
}
