package com.eg;

/**
 * Makes this JVM ready for its https calls, once per process: the client offers TLS 1.2
 * and 1.3 unless the protocols were set already.
 */
public class EgSSL {

	private static EgSSL instance = new EgSSL();
	private boolean enabled = false;

	public static EgSSL getInstance() {
		return instance;
	}

	public synchronized void enableSSL() {
		if (enabled) {
			return;
		}
		if (System.getProperty("https.protocols") == null) {
			System.setProperty("https.protocols", "TLSv1.2,TLSv1.3");
		}
		if (System.getProperty("jdk.tls.client.protocols") == null) {
			System.setProperty("jdk.tls.client.protocols", "TLSv1.2,TLSv1.3");
		}
		enabled = true;
	}
}
