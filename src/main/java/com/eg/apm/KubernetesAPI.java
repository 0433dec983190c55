/*
 * Sends GET requests to the Kubernetes API server at the address given to the constructor, and
 * parses each answer as JSON through get, which every other method calls. Pod labels and service
 * selectors are both turned into "key=value" strings, so a label from getLabelNameFromPod can be
 * passed straight to getServicename to find the service selecting that pod. getServicename also
 * stores each namespace's selector map in a static cache shared by all instances, which
 * getCachedServiceCopy reads without a network call.
 */
package com.eg.apm;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.MyHostnameVerifier;
import unnamed.MyX509TrustManager;

/**
 * Calls the Kubernetes API server (core v1 pods and services).
 */
public class KubernetesAPI {

	/** namespace to (label to service name) */
	private static Hashtable serviceCache = new Hashtable();

	private String baseUrl;
	private String serviceToken;

	public KubernetesAPI(String ip, String port, String serviceToken, boolean ssl) {
		this.baseUrl = (ssl ? "https://" : "http://") + ip + ":" + port;
		this.serviceToken = serviceToken;
	}

	private JsonElement get(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		if (con instanceof HttpsURLConnection) {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new MyX509TrustManager() }, new SecureRandom());
			((HttpsURLConnection) con).setSSLSocketFactory(sc.getSocketFactory());
			((HttpsURLConnection) con).setHostnameVerifier(new MyHostnameVerifier());
		}
		// Limits in milliseconds: 5 s to connect and 10 s for each read.
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		// Without a token the request carries no Authorization header.
		if (serviceToken != null && serviceToken.length() > 0) {
			con.setRequestProperty("Authorization", "Bearer " + serviceToken);
		}
		// Any status other than 200 becomes an exception, so callers handle it on the same path as
		// a connection error.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("GET " + path + " answered " + con.getResponseCode());
		}
		try (Reader reader = new InputStreamReader(con.getInputStream(), "UTF-8")) {
			return JsonParser.parseReader(reader);
		}
	}

	public boolean isKubeMasterReachable() {
		try {
			get("/api");
			return true;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.debug("[KubernetesAPI] {} is unreachable : {}", baseUrl, e.toString());
			return false;
		}
	}

	/**
	 * @return the pod's labels as key=value, empty when they can't be read
	 */
	public ArrayList getLabelNameFromPod(String namespace, String pod) {
		ArrayList labels = new ArrayList();
		try {
			JsonObject metadata = get("/api/v1/namespaces/" + namespace + "/pods/" + pod).getAsJsonObject().getAsJsonObject("metadata");
			if (metadata != null && metadata.has("labels")) {
				for (Map.Entry<String, JsonElement> label : metadata.getAsJsonObject("labels").entrySet()) {
					// E.g. a label app with value web becomes "app=web", the same form
					// getServicename looks up.
					labels.add(label.getKey() + "=" + label.getValue().getAsString());
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("[KubernetesAPI] Unable to read the labels of pod {} in {} : ", pod, namespace, e);
		}
		return labels;
	}

	/**
	 * Reads the namespace's services and remembers, for each label of their selectors, the
	 * service that selects it.
	 *
	 * @return the name of the service whose selector holds the label, "" when none does
	 */
	public String getServicename(String namespace, String label) throws Exception {
		HashMap services = new HashMap();
		JsonArray items = get("/api/v1/namespaces/" + namespace + "/services").getAsJsonObject().getAsJsonArray("items");
		for (int i = 0; items != null && i < items.size(); i++) {
			JsonObject service = items.get(i).getAsJsonObject();
			JsonObject spec = service.getAsJsonObject("spec");
			if (spec == null || !spec.has("selector")) {
				continue;
			}
			String name = service.getAsJsonObject("metadata").get("name").getAsString();
			Iterator<Map.Entry<String, JsonElement>> it = spec.getAsJsonObject("selector").entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, JsonElement> selector = it.next();
				// When two services select the same key=value, the later one in the list replaces
				// the earlier, so the lookup gives the last.
				services.put(selector.getKey() + "=" + selector.getValue().getAsString(), name);
			}
		}
		// The namespace's entry is replaced, not merged, and only after the whole list is read; a
		// reply with no items array stores an empty map, so the cached copy is then empty rather
		// than null.
		serviceCache.put(namespace, services);
		String serviceName = (String) services.get(label);
		return serviceName == null ? "" : serviceName;
	}

	/**
	 * @return a copy of the remembered label to service name of the namespace, or null
	 */
	public HashMap getCachedServiceCopy(String namespace) {
		HashMap services = (HashMap) serviceCache.get(namespace);
		// The copy lets callers change the result without touching the shared cache.
		return services == null ? null : new HashMap(services);
	}
}
