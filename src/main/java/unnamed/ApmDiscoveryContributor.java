/*
 * Runs a daemon loop that, every five minutes or whenever the discovery ini changes, moves
 * container-based Java server entries from temporary ini sections to final ones once a port is
 * known. In the same pass it sends HTTP and HTTPS GET requests to the listening ports of processes
 * not yet discovered, and adds Kubernetes service names to pod entries. Each of these steps reads
 * sections through IniFile, collects IniHelper additions and deletions in lists, and writes them
 * with one APMDiscoveryHelper.storeToIni call. The loop also deletes old BTM log folders on a
 * configurable interval. It re-reads the cleanup, agent tests and APM settings only when a file's
 * last-modified time changes. Static timestamps and per-instance maps carry state between passes;
 * the constructor starts the thread before it reads the cleanup settings, and run waits 30 seconds
 * before its first pass.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.apm.APMCleanUpUtils;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.APMDiscoveryLogger;
import com.eg.apm.APMFileOperations;
import com.eg.apm.APMUtils;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.ContainersService;
import com.eg.apm.KubernetesAPI;
import com.eg.jtm.BTMConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This class does whatever job requires to do apm auto discovery
 */
public class ApmDiscoveryContributor extends Thread {

	String sep = System.getProperty("file.separator");
	protected String loggerDispStr = "[ApmDiscoveryContributor]";

	/**
	 * Windows pipeline around the pid: netstat lists TCP sockets with owning pids, the first
	 * findstr keeps lines containing the pid, and the second keeps only LISTENING lines.
	 */
	private static final String winCommand_1 = "cmd /c netstat -aonp tcp | findstr ";
	private static final String winCommand_2 = "| findstr LISTENING";

	private static final long minSleep = 50;
	/**
	 * Last seen modification time of the discovery ini; -1 means not read yet, so the first check
	 * always reports a change.
	 */
	private static long lastModifiedTime = -1;
	private static long lastAgentTestsModifiedTime = -1;
	/**
	 * Set from AGENT_SETTINGS/AgentDiscover, and only when the agent tests ini has changed and the
	 * value is non-blank; while false, run skips all processing.
	 */
	private static boolean agentDiscoverEnabled = true;
	private static long lastCleanupiniModifiedTime = -1;
	private boolean isCleanUpEnabled = true;
	/**
	 * Absolute default log folder under the install dir; it is swept on every cleanup run in
	 * addition to the configurable paths.
	 */
	private String btmJarDefaultLogPath = EgInstallInfo.getInstallDir() + "/lib/apm/Java/default/logs";

	/**
	 * Relative defaults; readFromini replaces them with the Btm_Jar_Log_Location values from the
	 * cleanup ini when those are non-blank.
	 */
	private String btmJarLogPath = "lib/apm/Java/default/logs";
	private String btmJarLogPathWindows = "lib/apm/Java/default/logs";

	private String windowsTempPath = System.getenv("TEMP") + "/logs";
	private String linuxTempPath = "/tmp/logs";
	private String btmFileName = "BTMLog.log";
	private String cleanIni = EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CLEANUP;

	/**
	 * Hours a BTMLog.log may stay unmodified before its folder is deleted, and hours between
	 * cleanup runs; both are reloaded from the cleanup ini.
	 */
	private int cleanUpThreshold = 3;
	private int checkForEvery = 3;

	/**
	 * Cleanup interval in ms, recomputed in readFromini; with the default 3 hours it is 3 *
	 * 3,600,000 = 10,800,000.
	 */
	long threshTimeForDeletion = checkForEvery * 60 * 60 * 1000;

	/**
	 * Minutes that manual HTTP requests keep being sent for a guid; processForManualHttpRequest
	 * converts it to ms, so 15 becomes 900,000.
	 */
	private int dicoveryMaxWaitTime = 15; // this is in minute

	/**
	 * Maps a container key (name:port:guid) to the number of passes in which no port was found for
	 * it; at a count of 5 the entry is dropped from the ini.
	 */
	private HashMap unknownContainers = new HashMap();

	/**
	 * Maps a guid to the time in ms of its first manual HTTP request, so isMaxDiscoveryTimeReached
	 * can measure how long requests have been sent.
	 */
	private HashMap<String, Long> manualHttpReq = new HashMap();

	/**
	 * Starting at -1 makes the first elapsed-time check huge, so cleanup runs on the first loop
	 * pass.
	 */
	private long lastBtmLogDeletionTime = -1;

	private long lastApmIniModifiedTime = -1;

	/**
	 * Zero makes the five-minute check in run true on the first pass.
	 */
	private long lastRunTime = 0;
	/**
	 * Port used for containers that are running but show no port, when managing by custom port is
	 * enabled; run replaces it with Custom_Port_For_AutoManage when that is positive.
	 */
	private int customPort = 7011;

	/**
	 * Both stay null until enableSsl succeeds; makeGetRequest applies them to every later HTTPS
	 * connection, and until then HTTPS uses the JVM defaults.
	 */
	private SSLSocketFactory requestSslFactory = null;
	private HostnameVerifier requestHostnameVerifier = null;
	
	/**
	 * Lock object shared by all instances. new String gives an object distinct from the interned
	 * "kube" literal, so only code that uses this field locks on it. findKubernetesServiceNames
	 * holds it while it reads and rewrites the Kubernetes sections.
	 */
	public static String kubeSync = new String("kube");

	/**
	 * Daemon status keeps this thread from blocking JVM exit. start runs before readFromini, so
	 * the cleanup settings load while run is still in its initial 30-second wait.
	 */
	public ApmDiscoveryContributor() {
		setDaemon(true);
		setName("ApmDiscoveryContributor");
		start();
		readFromini();
		APMDiscoveryLogger.discoveryLogger.info(loggerDispStr + " ApmDiscoveryContributor Thread started ");
	}

	/**
	 * Builds an instance without starting the thread or reading the cleanup ini, so the public
	 * helpers such as getAllAvailablePort and makeGetRequest can be used directly; field
	 * initializers still run.
	 */
	public ApmDiscoveryContributor(boolean myBTmDiscover) {}

	/**
	 * join blocks the main thread for good, because run never returns; without it the daemon
	 * thread would die with the JVM.
	 */
	public static void main(String[] args) throws InterruptedException {
		new ApmDiscoveryContributor().join();
	}

	/**
	 * Loops forever: it checks the discovery flag, processes discovery when the ini changed or
	 * five minutes passed, sweeps old logs, reloads the APM ini on change, and sleeps for the
	 * configured time. Every exception is caught per iteration so the loop keeps going.
	 */
	public void run() {

		// Suspend the discovery thread for 30 sec before starting.
		suspendThread(30 * 1000l);
		// The first call always reports a change because the stored time is -1, so this loads the
		// AgentDiscover flag before the loop.
		isAgentTestsIniUpdated();

		APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);
		// getPort returns 0 for a blank or non-numeric value, which falls through to the 7011
		// default below.
		int port = getPort(new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH), "APM_DISCOVERY", "Custom_Port_For_AutoManage");
		
		if (port > 0) {
			customPort = port;
		} else {
			customPort = 7011;
		}

		// Init Kubernetes
		ContainersService.initContainerClusterEnvDiscovery();
		
		while (true) {
			try {
				// While disabled, the thread rechecks the flag every three minutes; continue also
				// skips log cleanup and the APM ini reload for that iteration.
				if (!agentDiscoverEnabled) {
					// Read AgentDiscover flag to enable/disable BTM discover.
					// this suspend is just to ensure some wait time
					suspendThread(3 * 60 * 1000l);
					isAgentTestsIniUpdated();
					APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);

					if (!agentDiscoverEnabled) {
						APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} , Skipping the process..", loggerDispStr, agentDiscoverEnabled);
						continue;
					}
					
				}
				// Called on every iteration, not only when processing, so the stored timestamp
				// always tracks the latest modification.
				boolean iniUpdated = discoveryIniUpdated();

				long currentTime = System.currentTimeMillis();
				boolean doProcess = false;
				// Example: lastRunTime 0 makes this true on the first pass; after a run at time T,
				// the next timed run happens on the first iteration at or after T + 300,000 ms.
				if (currentTime >= (lastRunTime + 5 * 60 * 1000)) { // 5 * 60 * 1000 is 5 mins
					isAgentTestsIniUpdated();
					doProcess = true;
				}

				if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
					APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);
					APMDiscoveryLogger.discoveryLogger.trace("{} lastRunTime  : {} ", loggerDispStr, lastRunTime);
					APMDiscoveryLogger.discoveryLogger.trace("{} iniUpdated  : {} ", loggerDispStr, iniUpdated);
					APMDiscoveryLogger.discoveryLogger.trace("{} doProcess  : {} ", loggerDispStr, doProcess);
					APMDiscoveryLogger.discoveryLogger.trace("{} fullyDiscoveredContainerIds : {} ", loggerDispStr, APMDiscoveryHelper.getDiscoveredList());
				}
				// Port promotion runs before manual HTTP requests and Kubernetes naming.
				// lastRunTime is taken after all three finish, so the five-minute gap counts from
				// the end of the work.
				if (iniUpdated || doProcess) {
					processDiscoveryDetails();
					processForManualHttpRequest();
					findKubernetesServiceNames();
					lastRunTime = System.currentTimeMillis();
				}else {
					APMDiscoveryLogger.discoveryLogger.trace("{} ApmDiscoveryContributor.run()  suspending thread for 10sec....", loggerDispStr);
				}

				// Runs on every iteration but returns at once until threshTimeForDeletion has
				// passed since the last sweep.
				processBtmJarLogFileDeletion();

				// True on the first pass, so Discovery_Max_Wait_Time is loaded only after the
				// first manual HTTP pass, which therefore uses the 15-minute default.
				if (apmIniUpdated()) {
					readFromApmIni();
				}

				suspendThread(ApmConfigManager.getInstance().getDiscoveryContributorSleepTime());
			

			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process discovery details : ", e);
			}
		}
	}

	/**
	 * Reads KUBERNETES_DETAILS_TEMP, whose keys are container ids and whose values are
	 * "pod:namespace". For each pod it takes the first pod label and resolves the service name,
	 * from the cached namespace map or through the API. It writes KUBERNETES_DETAILS with the
	 * value "pod:namespace:service" and deletes the temp entry. Keys and values are paired by
	 * index, which relies on getVariables and getAllValues returning the same order.
	 */
	public void findKubernetesServiceNames() {

		ArrayList addThis = null;
		ArrayList deleteThis = null;

		if(!ContainersService.isKube()) {
			APMDiscoveryLogger.discoveryLogger.trace("{}  No Kubernetes Env found, Skipping findKubernetesServiceNames() process",
					loggerDispStr);
			return;
		}
		try {
			
			addThis = new ArrayList();
			deleteThis = new ArrayList();

			// The return statements inside this block release the lock as they leave it.
			synchronized (kubeSync){
				IniFile apmDiscIniFile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
				String sec = "KUBERNETES_DETAILS_TEMP";

				String[] varsWithContainerId = apmDiscIniFile.getVariables(sec);

				Vector kubeValueList = apmDiscIniFile.getAllValues(sec);
				APMDiscoveryLogger.discoveryLogger.info("{}  Kubernetes Service Name Discovery Starting : {}",
						loggerDispStr, kubeValueList);
				APMDiscoveryLogger.discoveryLogger.info("{}  kubeValueList : {}", loggerDispStr, kubeValueList);
				APMDiscoveryLogger.discoveryLogger.info("{}  Kubernetes ip : {}, port : {}, ssl : {}, token : {} ",
						loggerDispStr, ContainersService.ip, ContainersService.port, ContainersService.ssl,
						ContainersService.serviceToken != null ? "****" : null);
				if (varsWithContainerId != null && varsWithContainerId.length > 0) {
					KubernetesAPI kube = new KubernetesAPI(ContainersService.ip, ContainersService.port, ContainersService.serviceToken, ContainersService.ssl);
					for (int var = 0; var < varsWithContainerId.length; var++) {
						String containerId = varsWithContainerId[var];
						// Reachability is tested once, before the first entry. If the master is
						// unreachable the method returns without storing anything, so the temp
						// entries stay for a later pass.
						if(var == 0) {
							if(!kube.isKubeMasterReachable()) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Kubernetes Master is unreachable, Skipping Kubernetes Service Name Discovery, "
										+ " isKubeMasterReachable : {}", loggerDispStr, kube.isKubeMasterReachable());
								return;
							}
							
						}
						if (containerId != null && containerId.length() > 0) {
							String value = (String) kubeValueList.get(var);
							StringTokenizer streamValue = new StringTokenizer(value, ":");
							String containerName = "";
							String namespace = "";
							// Only values with exactly two parts are handled; for example
							// "web-0:default" gives pod web-0 in namespace default. Other values
							// stay in the temp section.
							if (streamValue.countTokens() == 2) {
								containerName = streamValue.nextToken();
								namespace = streamValue.nextToken();
								HashMap serviceMap = kube.getCachedServiceCopy(namespace);
								ArrayList labelList = kube.getLabelNameFromPod(namespace,containerName);
								boolean status = kube.isKubeMasterReachable();
								APMDiscoveryLogger.discoveryLogger.trace("{}  Cached Service map : {}", loggerDispStr,
										serviceMap);
								APMDiscoveryLogger.discoveryLogger.debug("{}  Doing Kubernetes Service Name Discovery for Namespace - {}, Pod - {} labelList : {}",
										loggerDispStr, namespace, containerName, labelList);
								String label = "";
								// Only the first label of the pod is used to find the service.
								if(labelList != null && labelList.size() > 0) {
									label = (String) labelList.get(0);
								}
								
								boolean serviceExists = false;
								String serviceName = "";
								if (label != null && label.length() > 0) {
									try {
										// A cache hit is used directly. Otherwise serviceExists is
										// set after getServicename returns without throwing,
										// whatever the name; an exception leaves the entry in the
										// temp section for a later pass.
										if (serviceMap != null && serviceMap.containsKey(label)) {
											serviceExists = true;
											serviceName = (String) serviceMap.get(label);
										} else {
											serviceName = kube.getServicename(namespace,label);
											serviceExists = true;
										}
										APMDiscoveryLogger.discoveryLogger.trace("{}  serviceName : {}",
												loggerDispStr, serviceName);

										// Example: container id c1 with value "web-0:default" and
										// service "web" adds KUBERNETES_DETAILS
										// c1=web-0:default:web and deletes c1 from the temp
										// section.
										if (serviceExists) {
											addThis.add(getIniHelper("KUBERNETES_DETAILS", containerId,
													value + ":" + serviceName));
											deleteThis.add(getIniHelper(sec, containerId, containerId));
										}

									}catch (Exception e) {
										APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr
												+ " Unable to do port finding : ", e);
									}
								}
							}
						}
					}
				}
				// One combined write is made even when both lists are empty.
				boolean status = storeToIni(addThis, deleteThis);
				if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
					APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " ServiceName addThis    : " + addThis);
					APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " ServiceName deleteThis :   " + deleteThis);
					APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " ServiceName stored : " + status);
				}
			}
			
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to process kunernetes service name discovery details : ", e);
		}
	}
	
	/**
	 * Returns 0 when the key is missing, blank or not an integer, so callers treat values of 0 or
	 * less as unset.
	 */
	int getPort(IniFile apmIniFile,String section,String port_key)
	{
		int port = 0;
		try {
			String portStr = apmIniFile.getValue(section, port_key);
			if (portStr != null && portStr.length() > 0) {
				port = Integer.parseInt(portStr);
			}
		} catch (NumberFormatException e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving port from ini!!...{} ", loggerDispStr, e);
		}
		return port;
	}

	/**
	 * Despite the name, returns true while requests should continue: on the first sight of a guid,
	 * where it records the current time, and while the elapsed time is at most the wait. Example
	 * with a 900,000 ms wait first seen at t0: t0+600,000 gives true, and t0+960,000 gives false.
	 */
	private boolean isMaxDiscoveryTimeReached(String guid , long discoveryMaxWaitTime,long ctimeMills) {

		boolean processThis = false;
		try {

			if (manualHttpReq.containsKey(guid)) {
				long val = manualHttpReq.get(guid);

				if (discoveryMaxWaitTime >= (ctimeMills - val)) {
					processThis = true;
				}

			} else {
				processThis = true;
				manualHttpReq.put(guid, ctimeMills);
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process isMaxDiscoveryTimeReached() : " , e );
		}
		return processThis;
	}

	/**
	 * Processes that are not discovered yet get HTTP requests on their listening
	 * ports (found with netstat), so that discovery is started manually.
	 */
	private void processForManualHttpRequest() {

		// Keys of JAVA_SERVER_DETAILS_DO_HTTP_REQ are used as the host for requests; values are
		// "pid#~#guid#~#containerId". Undiscovered guids still inside the wait window get requests
		// on every port the pid listens on. The others have their entry deleted and, if enabled,
		// copied to the trash file.
		try {

			ArrayList addThis = new ArrayList();
			ArrayList deleteThis = new ArrayList();
			ArrayList storeTemp = new ArrayList();
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
			String sec = "JAVA_SERVER_DETAILS_DO_HTTP_REQ";
			String[] VARS = iniFile.getVariables(sec);
			Vector VALUES = iniFile.getAllValues(sec);

			// Example: the default 15 minutes gives 15 * 60 * 1000 = 900,000 ms.
			long discoveryMaxWaitTime = dicoveryMaxWaitTime * 60 * 1000;
			long ctimeMills = System.currentTimeMillis();
			for (int var = 0; var < VARS.length; var++) {
				String guid = VARS[var];

				if (guid != null && guid.length() > 0) {
					String value = (String) VALUES.get(var);


					// StringTokenizer treats '#' and '~' as separate delimiter characters, so any
					// run of them splits tokens. "1234#~#g1#~#c1" gives 1234, g1 and c1; values
					// that do not give exactly three tokens are skipped and left in place.
					StringTokenizer streamVal = new StringTokenizer(value, "#~#");

					if (streamVal.countTokens() == 3) {
						String pid = streamVal.nextToken();
						String tempGuid = streamVal.nextToken();
						// Short-circuit order matters: the first-request time is recorded only for
						// guids not yet in the discovered list.
						if(!APMDiscoveryHelper.isInDiscoverdList(tempGuid) && isMaxDiscoveryTimeReached(tempGuid, discoveryMaxWaitTime, ctimeMills)){
							String containerId = streamVal.nextToken();

							// A null list (non-numeric pid, unsupported OS or command failure)
							// makes doManualHttpRequest send nothing, and the entry is retried on
							// the next pass.
							ArrayList portList = getAllAvailablePort(pid);
							APMDiscoveryLogger.discoveryLogger.trace("{}  Port list {} for  {} :{}", loggerDispStr, portList, guid, tempGuid);

							APMDiscoveryLogger.discoveryLogger.debug("{}  Going to do Http request for {} :{}  {}", loggerDispStr, guid, pid, tempGuid);
							doManualHttpRequest(guid, portList);

						}else {
							// Reached when the guid is discovered or its wait window has passed.
							// The timer entry is dropped, and the ini line is removed and recorded
							// under HTTP_CALL_DONE, keyed pid@host.
							manualHttpReq.remove(tempGuid);
							deleteThis.add(APMUtils.getIniHelper(sec, guid, guid));
							storeTemp.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_HTTP_CALL_DONE", pid + "@" + guid, value));
							APMDiscoveryLogger.discoveryLogger.trace("{} {} is in discoverd list so skipping manual request for  {}:{} ", loggerDispStr, tempGuid, guid, pid);
						}
					}
				}
			}

			// Applies the deletions gathered above to the discovery ini.
			APMDiscoveryHelper.storeToIni(addThis , deleteThis);

			// The done records are written to the trash file only when the config manager enables
			// saving details to a temp file.
			if(ApmConfigManager.getInstance().isSaveDetailsOnTempFile()) {
				APMDiscoveryHelper.saveToIni(APMCleanUpUtils.getTrashFileName(), storeTemp, null);
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process processForManualHttpRequest() : " , e );
		}
	}

	// HTTP GET request
	public String makeGetRequest(String url , String USER_AGENT ) {

		StringBuilder result = new StringBuilder();
		try {

			try {
				APMDiscoveryLogger.discoveryLogger.trace("{}  Doing Http request to {} with  {}", loggerDispStr, url, USER_AGENT);
				URL obj = new URL(url);
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				// The trust manager and hostname verifier from enableSsl apply only to HTTPS
				// connections and only after enableSsl has set them.
				if (con instanceof HttpsURLConnection && requestSslFactory != null) {
					HttpsURLConnection httpsCon = (HttpsURLConnection) con;
					httpsCon.setSSLSocketFactory(requestSslFactory);
					if (requestHostnameVerifier != null) {
						httpsCon.setHostnameVerifier(requestHostnameVerifier);
					}
				}
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000); // a plain http port never answers an https request
				con.setRequestMethod("GET");

				con.setRequestProperty("User-Agent", USER_AGENT);
				int responseCode = con.getResponseCode();
				result.append(" <h1>Response Code :</h1>").append(responseCode);

				if (responseCode != HttpURLConnection.HTTP_OK) {
					result.append("GET request not worked : ");
				}
				con.disconnect();
			} catch (Exception e) {
				// getCause can be null, in which case the text "null" is appended.
				result.append(e.getCause());
			}
		}catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do make http url hit  : " , e );
		}

		return result.toString();
	}

	/**
	 * Turns on EgSSL and builds an SSLContext with MyX509TrustManager and no key managers. The
	 * resulting socket factory and a MyHostnameVerifier are stored in fields used by
	 * makeGetRequest. On failure the fields keep their previous values.
	 */
	private void enableSsl() {
		// Enable SSL on the http contact.
		EgSSL obj = EgSSL.getInstance();
		obj.enableSSL();

		SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		try {
			MyX509TrustManager thdTrust = new MyX509TrustManager();
			TrustManager[] tms = new TrustManager[] { thdTrust };
			KeyManager[] kms = null;

			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(kms, tms, new SecureRandom());

			requestSslFactory = sc.getSocketFactory();
			requestHostnameVerifier = new MyHostnameVerifier();
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to enable ssl to  make Http Request : " , e );
		}
	}

	/**
	 * Sends requests to every listed port and then to 80, 8080 and 443 when those are not already
	 * listed; nothing is sent for a null or empty list. Example: ["9090"] gives ports 9090, 80,
	 * 8080 and 443, each over HTTP and HTTPS, so 8 requests.
	 */
	private void doManualHttpRequest(String host ,ArrayList portList) {

		try {
			if (portList != null && portList.size() > 0) {
				for (int p = 0; p < portList.size(); p++) {
					try {

						// A non-numeric entry is logged and skipped without stopping the remaining
						// ports.
						hitTheUrl(host , Integer.parseInt((String) portList.get(p)));
					} catch (NumberFormatException e) {
						APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process doManualHttpRequest() : " , e );
					}
				}
				if(!portList.contains("80"))
					hitTheUrl(host , Integer.parseInt("80"));

				if(!portList.contains("8080"))
					hitTheUrl(host , Integer.parseInt("8080"));

				if(!portList.contains("443"))
					hitTheUrl(host , Integer.parseInt("443"));
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process doManualHttpRequest() : " , e );
		}
	}

	/**
	 * The plain HTTP request goes first; enableSsl runs before the HTTPS request, so the SSL
	 * factory is rebuilt on each call. Both results are discarded, because only the request
	 * reaching the process matters.
	 */
	private void hitTheUrl(String host,int port) {

		try {
			String url = "http://" + host + ":" + port + "/";
			String httpsUrl = "https://" + host + ":" + port + "/";

			String USER_AGENT = "Mozilla/5.0";

			makeGetRequest(url, USER_AGENT);
			enableSsl();

			makeGetRequest(httpsUrl, USER_AGENT);

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process discovery details : " , e );
		}
	}

	/**
	 * This method  executes an OS specific command to get the Port details being listened by the PID.
	 *@param pid
	 *@return list of listening ports, or null if they could not be read
	 */
	public ArrayList<String> getAllAvailablePort(String pid) {

		// The OS is chosen by substring of os.name: "win", or "nix", "nux" or "aix"; any other
		// name, such as a macOS one, returns null.
		String operatingSystem = System.getProperty("os.name").toLowerCase();
		Runtime runtime = Runtime.getRuntime();

		// Only a numeric pid is passed on to the shell command
		if (pid == null || !pid.matches("\\d+")) {
			APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + " Invalid Pid: [{}], unable to get port details ", pid);
			return null;
		}

		if (operatingSystem.indexOf("win") >= 0) {
			try {
				Process process = runtime.exec(winCommand_1 + pid + winCommand_2);

				ArrayList<String> portList = getPortUsingPid(process, "win");
				APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + "Windows mode retrived all listening port for Pid [{}]", pid);
				return portList;

			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Exception occurred while executing [Windows command] to get ports and PID.... ", e);
				return null;
			}
		} else if ((operatingSystem.indexOf("nix") > -1) || (operatingSystem.indexOf("nux") > -1)
				|| (operatingSystem.indexOf("aix") > -1)) {
			// The leading space and trailing slash in ' <pid>/' match the netstat -p column
			// "1234/java" exactly, so pid 1234 does not match 11234.
			String command[] = new String[] { "/bin/sh", "-c", "netstat -anlp | grep ' " + pid + "/' | grep LISTEN" };
			try {
				Process process = runtime.exec(command);

				ArrayList<String> portList = getPortUsingPid(process, "linux");
				APMDiscoveryLogger.discoveryLogger.debug(	loggerDispStr + " Linux mode retrived all listening port for Pid [{}]", pid);
				return portList;

			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Exception occurred while executing [Linux command] to get ports and PID.... ", e);
				return null;
			}
		}

		else {
			APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + " Unsuported OS: unable to get port details for Pid: [{}] return false ", pid);

			return null;
		}
	}

	/**

	 * gives the Ports using the PID from netstat output.

	 * @param process

	 * @param os

	 * @return list of ports

	 */
	private ArrayList<String> getPortUsingPid(Process process, String os) {

		// Splits each netstat line on runs of spaces and reads the local address: the 2nd field on
		// Windows, the 4th on Linux. The port is the text after the last ':'. An exception ends
		// reading and returns the ports collected so far. The process is destroyed after reading
		// in either case.
		ArrayList<String> allPorts = new ArrayList();
		try {
			BufferedReader buffreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;

			while ((line = buffreader.readLine()) != null) {
				if (os.equals("win")) {
					line = line.trim();
					line = line.replaceAll(" +", "#");


					StringTokenizer streamTokenizer = new StringTokenizer(line,"#");

					String proto = (String) streamTokenizer.nextElement();
					String endPoint = (String) streamTokenizer.nextElement();
					if(endPoint != null){
						int indexP = endPoint.lastIndexOf(":");
						if(indexP > -1){
							String port = endPoint.substring(indexP+1);
							allPorts.add(port);
						}
					}

				} else {
					line = line.trim();
					line = line.replaceAll(" +", "#");

					StringTokenizer streamTokenizer = new StringTokenizer(line,"#");

					String proto = (String) streamTokenizer.nextElement(); //protocal
					streamTokenizer.nextElement();
					streamTokenizer.nextElement();
					String endPoint = (String) streamTokenizer.nextElement();
					if(endPoint != null){
						int indexP = endPoint.lastIndexOf(":");
						if(indexP > -1){
							String port = endPoint.substring(indexP).replaceAll(":","");
							allPorts.add(port.trim());
						}
					}
				}
			}
		} catch (Exception e) {

			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Exception occurred while getting Port using master PID....  ", e);
		}
		process.destroy();

		return allPorts;
	}

	/**
	 * Runs at most once per threshTimeForDeletion and reloads the cleanup ini first when it
	 * changed. It then sweeps these locations: the configured path under Docker rules; the Windows
	 * path, or else the configured path when there is no Docker; the install default; the temp
	 * logs folder; and the paths listed in LOG_PATHS.
	 */
	void processBtmJarLogFileDeletion() {

		try {

			long time = System.currentTimeMillis();
			long diff = (time - lastBtmLogDeletionTime);

			APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " lastBtmLogDeletionTime  : {} , checkForEvery : {}", lastBtmLogDeletionTime, checkForEvery);
			// Example: with a 10,800,000 ms interval, a sweep at T blocks further sweeps until T +
			// 3 hours; the first call always passes because the last time starts at -1.
			if (diff < (threshTimeForDeletion)) {
				return;
			}

			// The time is recorded before sweeping, so a sweep that fails is not retried until the
			// next interval.
			lastBtmLogDeletionTime = System.currentTimeMillis();

			if (cleanupIniUpdated()) {
				readFromini();
			}

			if (isCleanUpEnabled) {
				DockerContainers dockerContianers = getDockerInstance();
				Hashtable logFolderNamemap = new Hashtable();

				// With Docker present on a non-Windows host, the configured path is swept only by
				// the container-aware rule below, which keeps folders of running containers.
				if (dockerContianers != null) {
					logFolderNamemap = getBtmjarLogFolderNames(btmJarLogPath);
					processForDockerContainers(btmJarLogPath, logFolderNamemap, dockerContianers);
				}

				if (APMUtils.isWindows) {
					logFolderNamemap = getBtmjarLogFolderNames(btmJarLogPathWindows);
					processForStandAlone(btmJarLogPathWindows, logFolderNamemap);
				} else if (dockerContianers == null) {
					logFolderNamemap = getBtmjarLogFolderNames(btmJarLogPath);
					processForStandAlone(btmJarLogPath, logFolderNamemap);
				}

				// To cleanup from <install dir>/lib/apm/Java/default/logs

				logFolderNamemap = getBtmjarLogFolderNames(btmJarDefaultLogPath);
				processForStandAlone(btmJarDefaultLogPath, logFolderNamemap);

				if (APMUtils.isWindows) {
					logFolderNamemap = getBtmjarLogFolderNames(windowsTempPath);
					processForStandAlone(windowsTempPath, logFolderNamemap);
				} else {
					logFolderNamemap = getBtmjarLogFolderNames(linuxTempPath);
					processForStandAlone(linuxTempPath, logFolderNamemap);
				}

				HashMap logPathsMap = getPathsSentByBTMJar();
				processIndividualPath(logPathsMap);

			} else {
				APMDiscoveryLogger.discoveryLogger.info(loggerDispStr + " APM Discovery - BTM Jar log folder cleanup is not enabled");
			}

		} catch (Exception e) {

			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do apm discvoery log deletion process : " , e );
		}
	}

	/**
	 * Reads the log paths sent by the BTM jar from the LOG_PATHS section of the
	 * cleanup ini. Each value holds the path of a BTMLog.log after a '^'.
	 *
	 * @return
	 */
	private HashMap getPathsSentByBTMJar() {

		IniFile iniFile = new IniFile(cleanIni);

		HashMap logPathsMap = APMUtils.getLinesAsMap(iniFile, "LOG_PATHS", APMDiscoveryLogger.discoveryLogger);
		return logPathsMap;
	}

	/**
	 * For each LOG_PATHS entry, the text after '^' is a BTMLog.log path. When that file is
	 * unmodified for cleanUpThreshold hours, its folder is deleted. An entry is removed from the
	 * ini after a successful delete, or when the file no longer exists. Example:
	 * "x^/opt/a/logs/f1/BTMLog.log" deletes "/opt/a/logs/f1/".
	 */
	private void processIndividualPath(HashMap logPathsMap) {

		if (logPathsMap.size() < 0) {
			return;
		}

		Iterator it = logPathsMap.entrySet().iterator();
		APMFileOperations operations = new APMFileOperations();

		long currentTimeInMillis = System.currentTimeMillis();
		long cleanUpThresholdInMillis = cleanUpThreshold * 60 * 60 * 1000;
		
		ArrayList deleteList = new ArrayList();

		while (it.hasNext()) {
			try {
				Map.Entry entryList = (Map.Entry) it.next();
				String key = (String) entryList.getKey();
				String value = (String) entryList.getValue();

				// indexOf returns -1 when there is no '^', so substring(0) keeps the whole value
				// as the path.
				value = value.substring(value.indexOf("^") + 1); // Keep only the path after '^'

				File f = new File(value);

				// If the log file no longer exists, only remove its entry from the ini.
				if (f.exists()) {
					long fileTime = f.lastModified();

					if ((currentTimeInMillis - fileTime) >= (cleanUpThresholdInMillis)) {
						// Removing the file name leaves its parent folder path, which is the
						// folder that gets deleted.
						String path = value.replace(btmFileName, "");
						boolean isDeleted = operations.deleteDirectory(path);
						if (isDeleted) {
							APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Old eG_BTM log folder [{}] has been deleted ", path);
							// The ini entry stays when deleteDirectory fails, so the folder is
							// tried again on the next sweep.
							deleteList.add(APMUtils.getIniHelper("LOG_PATHS", key, key));
						}
					}
				} else {
					deleteList.add(APMUtils.getIniHelper("LOG_PATHS", key, key));
				}
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do log folder deletion process for a specific foldername : " , e );
			}
		}

		// Remove the paths from ini file
		if (deleteList.size() > 0) {
			APMDiscoveryHelper.saveToIni(cleanIni, null, deleteList);
			APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " Remove log paths from ini  : {} ", deleteList);
		}
	}

	/**
	 * Deletes each folder under the given path whose BTMLog.log is at least cleanUpThreshold hours
	 * old. Example with 3 hours: a log last modified 4 hours ago, 14,400,000 ms, is past
	 * 10,800,000 ms, so its folder goes. Failures are logged per folder and the loop continues.
	 */
	private void processForStandAlone(String btmJarLogPath, Hashtable logFolderNamemap) {

		if (logFolderNamemap.size() < 0) {
			return;
		}

		APMDiscoveryLogger.discoveryLogger.info(loggerDispStr + "Log path : {}, logFolderNamemap  : {}", btmJarLogPath, logFolderNamemap);

		Iterator it = logFolderNamemap.entrySet().iterator();
		APMFileOperations operations = new APMFileOperations();

		long currentTimeInMillis = System.currentTimeMillis();
		long cleanUpThresholdInMillis = cleanUpThreshold * 60 * 60 * 1000;
		while (it.hasNext()) {
			try {
				Map.Entry entryList = (Map.Entry) it.next();
				String key = (String) entryList.getKey();
				// Values are boxed Long timestamps from getBtmjarLogFolderNames; the cast unboxes
				// them.
				long fileTime = (long) entryList.getValue();


				if ((currentTimeInMillis - fileTime) >= (cleanUpThresholdInMillis)) {
					String path = btmJarLogPath + File.separator + key;
					boolean isDeleted = operations.deleteDirectory(path);
					if (isDeleted) {
						APMDiscoveryLogger.discoveryLogger.warn(
								loggerDispStr + " Old eG_BTM log folder [{}] that belongs to {} has been deleted ",
								path, key);
					}
				}
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do log folder deletion process for specific foldername : " , e);
			}
		}
	}

	/**
	 * Same age rule as processForStandAlone, but a folder whose name is a key of the
	 * running-container ip map is kept whatever its age. A null map from Docker is treated as
	 * empty, so no folder is protected.
	 */
	private void processForDockerContainers(String btmJarLogPath, Hashtable logFolderNamemap,
			DockerContainers dockerContianers) {

		if (logFolderNamemap.size() < 0) {
			return;
		}

		Hashtable ipMap = dockerContianers.getRunningContainerIpDetails();
		if (ipMap == null) {
			ipMap = new Hashtable();
		}
		APMDiscoveryLogger.discoveryLogger.info(loggerDispStr + " ipMap  : {}", ipMap);
		APMDiscoveryLogger.discoveryLogger.info(loggerDispStr + "Log path : {}, logFolderNamemap  : {}", btmJarLogPath, logFolderNamemap);

		Iterator it = logFolderNamemap.entrySet().iterator();
		APMFileOperations operations = new APMFileOperations();

		long currentTimeInMillis = System.currentTimeMillis();
		long cleanUpThresholdInMillis = cleanUpThreshold * 60 * 60 * 1000;
		while (it.hasNext()) {
			try {
				Map.Entry entryList = (Map.Entry) it.next();
				String key = (String) entryList.getKey();
				long fileTime = (long) entryList.getValue();


				if ((currentTimeInMillis - fileTime) >= (cleanUpThresholdInMillis)) {
					// The folder name is matched against running container names, so logs of live
					// containers are kept.
					if (!ipMap.containsKey(key)) {
						String path = btmJarLogPath + File.separator + key;
						boolean isDeleted = operations.deleteDirectory(path);
						if (isDeleted) {
							APMDiscoveryLogger.discoveryLogger.warn(
									loggerDispStr + " Old eG_BTM log folder [{}] that belongs to {} has been deleted ",
									path, key);
						}
					}
				}
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do log folder deletion process for specific foldername : " , e);
			}
		}
	}

	/**
	 * This method will get the btmjar log folder names
	 *
	 * @return
	 */
	private Hashtable getBtmjarLogFolderNames(String logPath) {

		Hashtable logFolderNamemap = new Hashtable();
		try {

			File file = new File(logPath);
			boolean isBtmLogDirExist = file.exists();
			boolean isBtmLogDirCanAccess = file.canWrite();
			APMDiscoveryLogger.discoveryLogger.debug(" Log path : {}, isExist : {} , canWrite :{} ", logPath, isBtmLogDirExist, isBtmLogDirCanAccess);
			if (isBtmLogDirExist && isBtmLogDirCanAccess) {

				String[] directories = file.list(new FilenameFilter() {
					public boolean accept(File current, String name) {
						return new File(current, name).isDirectory();
					}
				});

				APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + " Available folder names under {} : {} ", btmJarLogPath, Arrays.toString(directories));
				if (directories != null && directories.length > 0) {

					// Collect the last modified time of BTMLog.log in each folder, so that
					// old folders can be deleted based on time.
					for (int i = 0; i < directories.length; i++) {
						String folderName = directories[i];

						String logFileName = logPath + File.separator + folderName + File.separator + btmFileName;
						File f = new File(logFileName);
						if (f.exists()) {
							long fileTime = f.lastModified();
							logFolderNamemap.put(folderName, fileTime);
						}
					}
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to get BTM jar log folder name from {}: ", btmJarLogPath, e);
		}

		return logFolderNamemap;
	}

	/**
	 * Loads cleanup settings into locals and assigns them in finally, so a failed read still
	 * applies whatever was parsed before the failure plus the defaults. Since the default cleanup
	 * flag here is false, cleanup stays off unless Apm_Discovery_Cleanup parses as true. Example:
	 * a threshold of "abc" throws, leaving threshold and interval at 3 but keeping the flag read
	 * earlier.
	 */
	private void readFromini() {

		boolean isTrue = false;
		String btmLogPathInEgini = null;
		String btmJarLogPathInEginiWindows = null;
		int thresHold = 3;
		int checkInEveryNoOfHrs = 3;
		try {

			IniFile iniFile = new IniFile(cleanIni);

			// Read whether the cleanup is enabled
			String cleanupStr = iniFile.getValue("APM_DISCOVERY_CLEANUP", "Apm_Discovery_Cleanup").trim();
			if (cleanupStr != null && cleanupStr.length() > 0)


				isTrue = Boolean.parseBoolean(cleanupStr);

			String btmLogPath = iniFile.getValue("APM_DISCOVERY_CLEANUP", "Btm_Jar_Log_Location").trim();
			if (btmLogPath != null && btmLogPath.length() > 0) {
				btmLogPathInEgini = btmLogPath;
			}

			String btmLogPathWindows = iniFile.getValue("APM_DISCOVERY_CLEANUP", "Btm_Jar_Log_Location_Windows").trim();
			if (btmLogPathWindows != null && btmLogPathWindows.length() > 0) {
				btmJarLogPathInEginiWindows = btmLogPathWindows;
			}

			String thresHoldStr = iniFile.getValue("APM_DISCOVERY_CLEANUP", "Log_Cleanup_Threshold").trim();
			if (thresHoldStr != null && thresHoldStr.length() > 0) {
				thresHold = Integer.parseInt(thresHoldStr);
			}

			String checkInEveryNoOfHrsStr = iniFile.getValue("APM_DISCOVERY_CLEANUP", "Check_Update_For_Btm_Logs")
					.trim();
			if (checkInEveryNoOfHrsStr != null && checkInEveryNoOfHrsStr.length() > 0) {
				checkInEveryNoOfHrs = Integer.parseInt(checkInEveryNoOfHrsStr);
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(	loggerDispStr + " Unable to read discovery clean up ini : " , e);
		} finally {
			isCleanUpEnabled = isTrue;
			cleanUpThreshold = thresHold;
			checkForEvery = checkInEveryNoOfHrs;

			// Keeps the interval in ms in step with the hours just read; 3 hours gives 10,800,000.
			threshTimeForDeletion = checkForEvery * 60 * 60 * 1000;

			// Paths are replaced only by non-blank values, so a failed or blank read keeps the
			// previous paths.
			if (btmLogPathInEgini != null && btmLogPathInEgini.length() > 0)
				btmJarLogPath = btmLogPathInEgini;
			if (btmJarLogPathInEginiWindows != null && btmJarLogPathInEginiWindows.length() > 0)
				btmJarLogPathWindows = btmJarLogPathInEginiWindows;

			APMDiscoveryLogger.discoveryLogger.info(loggerDispStr
					+ " isCleanUpEnabled : {}, btmLogPath : {}, btmJarLogPathWindows : {}, cleanUpThreshold : {}, checkForEvery : {}, lastBtmLogDeletionTime : {}, windowsTempPath : {}, linuxTempPath : {}, btmJarDefaultLogPath : {} ",
					isCleanUpEnabled, btmJarLogPath, btmJarLogPathWindows, cleanUpThreshold, checkForEvery,
					lastBtmLogDeletionTime,windowsTempPath,linuxTempPath,btmJarDefaultLogPath);
		}
	}


	/**
	 * Keys of the container-based temp section are "name:port:guid", and their values carry port 0
	 * between "#~#" markers. For each key it resolves the container port from the Docker port map,
	 * getDockerPort, getPodPort, or the custom port for ghost containers. It then writes the final
	 * sections under "name:resolvedPort:guid" and deletes the temp entries, or counts the
	 * container as unknown. Newly promoted JVM guids are marked discovered after a successful
	 * write.
	 */
	void processDiscoveryDetails() {

		ArrayList addThis = null;
		ArrayList deleteThis = null;
		ArrayList guids = null;
		try {

			addThis = new ArrayList();
			deleteThis = new ArrayList();
			guids = new ArrayList();

			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);



			String sec = "JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP";

			String sech = "JAVA_UNIQUE_GUID_MAPPING_TEMP";
			String appSec = "APPFLOW_SERVICE_AUTO_NAME_MAPPING_TEMP";

			String[] VARS = iniFile.getVariables(sec);

			Vector VALUES = iniFile.getAllValues(sec);

			String[] guidList = iniFile.getVariables(sech);

			Vector guidValueList = iniFile.getAllValues(sech);

			Vector guidListv = new Vector();

			// A Vector copy of the mapping keys allows indexOf, whose result indexes
			// guidValueList; both lists come from the same section in the same order.
			guidListv.addAll(Arrays.asList(guidList));

			// Maps temp container keys to service names; a name found here moves to
			// APPFLOW_SERVICE_AUTO_NAME_MAPPING under the new key.
			ArrayList<String> lines = iniFile.getLinesUnderSubject(appSec);

			HashMap tempAppNameMap = APMDiscoveryHelper.getLinesAsMap(lines);

			if (VARS != null && VARS.length > 0) {

				// On Windows getDockerInstance returns null, so both maps stay empty, no port is
				// found, and every entry takes the unknown-container path until it is deleted.
				DockerContainers dockerContianers = getDockerInstance();
				Hashtable ipMap = new Hashtable();
				Hashtable portMap = new Hashtable();

				if (dockerContianers != null) {
					ipMap = dockerContianers.getRunningContainerIpDetails();
					portMap = dockerContianers.getContinerPortDetails();
				}
				if (APMDiscoveryLogger.discoveryLogger.isInfoEnabled()) {
					APMDiscoveryLogger.discoveryLogger.trace("{}  is Docker Server : {}", loggerDispStr,
							dockerContianers != null && dockerContianers.isDockerServer);
					APMDiscoveryLogger.discoveryLogger.trace("{}  Container Docker port map() : {}", loggerDispStr,
							portMap);
					APMDiscoveryLogger.discoveryLogger.trace("{}  Container Docker ip map() : {}", loggerDispStr, ipMap);

					APMDiscoveryLogger.discoveryLogger.info("{}  tempAppNameMap() : {}", loggerDispStr, tempAppNameMap);
					APMDiscoveryLogger.discoveryLogger.info("{} unknownContainers  : {}", loggerDispStr,
							unknownContainers);
				}

				for (int var = 0; var < VARS.length; var++) {
					String containerId = VARS[var];// Container ID

					if (containerId != null && containerId.length() > 0) {
						APMDiscoveryLogger.discoveryLogger.trace("{}  Doing docker port check for  : {}", loggerDispStr,
								containerId);

						StringTokenizer streamValue = new StringTokenizer(containerId, ":");
						String port = "";
						String guid = "";

						// Only keys with exactly three parts are handled. The port part of the key
						// is not reused, because the new key is built from the resolved port.
						if (streamValue.countTokens() == 3) {
							String dockerContainerName = streamValue.nextToken();
							port = streamValue.nextToken();
							guid = streamValue.nextToken();

							boolean isFound = false;
							int portVal = 0;
							try {
								if (dockerContainerName != null && dockerContainerName.length() > 0) {

									if (portMap.containsKey(dockerContainerName)) {
										isFound = true;
										// A non-numeric value in the port map throws, which is
										// caught below for this entry alone.
										portVal = Integer.parseInt((String) portMap.get(dockerContainerName));
									} else {
										if (dockerContianers != null) {
											portVal =  dockerContianers.getDockerPort(dockerContainerName);
											APMDiscoveryLogger.discoveryLogger.info(
													"{} dockerContainerName: {}, getDockerPort() : {}", loggerDispStr,
													dockerContainerName, portVal);
											//Check for replicacontroller port discovery
											if(portVal == 0) {
												portVal = dockerContianers.getPodPort(dockerContainerName);
												if(portVal != 0) {
													isFound = true;
												}
												APMDiscoveryLogger.discoveryLogger.info(
														"{} dockerContainerName: {}, getPodPort(): {}",
														loggerDispStr, dockerContainerName, portVal);
											}else {
												isFound = true;
											}
										}
									}

									// For the container even if isFound is true and if the value is zero, and also
									// it should present in the ipMap, then it may be ghost container so consider
									// this one to discovery with custom port
									if (ipMap.containsKey(dockerContainerName) && portVal == 0) {

										// The custom port is used only when the config manager
										// allows managing Docker by custom port; otherwise the
										// container keeps port 0. If the port was found earlier,
										// it is still promoted below, with port 0.
										if (ApmConfigManager.getInstance().isManageByCustomPortForDocker()) {
											if (customPort > 0) {
												portVal = customPort;
											} else {
												portVal = 7011;
											}
											isFound = true;
											APMDiscoveryLogger.discoveryLogger.warn(	"{} {} port not found in 'docker inspect' cmd but its is available in list of running containers, so considering this as ghost container and using {} to manage the component.", loggerDispStr, dockerContainerName, portVal);
										} else {
											APMDiscoveryLogger.discoveryLogger.warn(	"{} DOCKER DISCOVERY - Unable to discover port for {}, So, Skipping the auto manage. Component type :{} , Contaiener ID :{} , ", loggerDispStr, dockerContainerName, guid , dockerContainerName);
										}
									}

									if (!isFound) {
										// Example: the counter goes 1 to 5 over the first five
										// passes without a port, and the sixth such pass deletes
										// both temp entries. Counts live only in memory, so a
										// restart starts them again from zero.
										if (isReachedToMaximumDeletionCounter(containerId)) {
											// remove this from eG_apmdiscovery.ini file, as this container id cannot be
											// found neither in snapshot nor from RUNNING_CONTAINER_IP_DETAILS
											APMDiscoveryLogger.discoveryLogger.warn(
													loggerDispStr + " {} is in unknown container list and reached maximum counter for deletion and adding to deletion list.",
													dockerContainerName,containerId);
											deleteThis.add(getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP",
													containerId, containerId));
											deleteThis.add(
													getIniHelper("JAVA_UNIQUE_GUID_MAPPING_TEMP", containerId, containerId));
											unknownContainers.remove(containerId);
										} else {
											APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " container ip & port not found for {} & adding it into unknown containers list ", dockerContainerName);
											addToUnKnownContainers(containerId);
										}
									}

									if (isFound) {

										// Example: key "web:0:g1" with resolved port 8080 becomes
										// "web:8080:g1".
										String mappedContId = dockerContainerName + ":" + portVal + ":" + guid;

										String value = (String) VALUES.get(var);

										// change the original value to the value with port.
										if (value != null) {
											// Every "#~#0#~#" in the value becomes "#~#8080#~#"
											// for port 8080, placing the resolved port in the
											// stored details.
											value = value.replace("#~#0#~#", "#~#" + portVal + "#~#");
										}

										// Look up the jvm guid mapped to this container in JAVA_UNIQUE_GUID_MAPPING_TEMP.
										int index = guidListv.indexOf(containerId);
										if (index > -1) {
											String nextjvmguid = (String) guidValueList.get(index);// jvmguid
											if (nextjvmguid != null && nextjvmguid.length() > 0) {
												// The guids list blocks a second promotion of the
												// same JVM guid within one pass, and the discovered
												// list blocks it across passes. In both cases only
												// the temp entries are deleted.
												if (!guids.contains(nextjvmguid) && !APMDiscoveryHelper.isInDiscoverdList(nextjvmguid)) {
													addThis.add(getIniHelper("JAVA_UNIQUE_GUID_MAPPING", mappedContId, nextjvmguid));
													addThis.add(getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED",mappedContId, value));
													addThis.add(getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME",mappedContId, System.currentTimeMillis()+""));

													String serviceName = (String) tempAppNameMap.get(containerId);
													if (serviceName != null && serviceName.length() > 0) {
														addThis.add(getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING",mappedContId, serviceName));
														deleteThis.add(getIniHelper(appSec, containerId, containerId));
													}

													deleteThis.add(getIniHelper(sech, containerId, containerId));
													deleteThis.add(getIniHelper(sec, containerId, containerId));
													guids.add(nextjvmguid);

													// When the new key is already managed, the existing
													// JVM guid and the new one are registered as aliases
													// of each other in the temporary repository, in both
													// directions.
													if (APMComponentIDRepository.isThisManaged(mappedContId)) {


														String dirJvmGuid = APMComponentIDRepository.getJvmGuidFromTemp(mappedContId);
														APMComponentIDRepository.addToTempComponentRepository(dirJvmGuid, nextjvmguid);
														APMComponentIDRepository.addToTempComponentRepository(nextjvmguid, dirJvmGuid);

														APMDiscoveryLogger.discoveryLogger.info( loggerDispStr + " {} is already discovered and auto-managed with {}:{}, Skipping port docker finding and registering temporary id into repo", nextjvmguid , mappedContId , dirJvmGuid);

													}

												} else {
													if(APMDiscoveryHelper.isInDiscoverdList(nextjvmguid)){
														APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " {} Already discovered, so skipping port finding for [{}] and adding to delete list : ", nextjvmguid, containerId);
													}
													deleteThis.add(getIniHelper(sech, containerId, containerId));
													deleteThis.add(getIniHelper(sec, containerId, containerId));
												}
											}
										}
									}
								}

							} catch (Exception e) {
								APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do port finding : " , e);
							}
						}

					}
				}
			}

			boolean status = storeToIni(addThis, deleteThis);
			if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " addThis    : " + addThis);
				APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " deleteThis :   " + deleteThis);
				APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " guids : " + guids);
				APMDiscoveryLogger.discoveryLogger.trace(	loggerDispStr + " stored : " + status);
			}

			// Guids are marked discovered only when storeToIni reports a change, so a failed write
			// leaves them eligible for the next pass.
			if (status && guids.size() > 0) {
				setStatus(guids);
			}

		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to process discovery details : " , e);
		}
	}

	/**
	 * Set the status for the newly discoverd jvmguid's, so that the process can go
	 * and start the device creation.
	 *
	 * @param guids
	 */
	private void setStatus(ArrayList guids) {

		try {
			if (guids != null && guids.size() > 0) {
				for (int i = 0; i < guids.size(); i++) {
					String guid = (String) guids.get(i);
					APMDiscoveryHelper.addToDiscoveredList(guid);
					APMComponentIDRepository.setStatusForBtmDiscovery(guid, true);

				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to set status foe newly discovered jvm guids : ", e);
		}

	}

	private boolean storeToIni(ArrayList addThis, ArrayList deleteThis) {

		boolean isChanged = APMDiscoveryHelper.storeToIni(addThis, deleteThis);
		return isChanged;
	}

	/**
	 * Helps to get the Docker instance.
	 *
	 * @return
	 */
	public DockerContainers getDockerInstance() {

		DockerContainers dockerInstance = null;

		if (!EgInstallInfo.isWindows) {
			dockerInstance = DockerContainers.getDockerContainerInstance();
		}
		return dockerInstance;
	}

	/**
	 * Reports a change on the first call, when the stored time is -1, and whenever the timestamp
	 * differs in either direction; the new time is stored in both cases.
	 */
	private boolean discoveryIniUpdated() {

		boolean isChanged = false;

		long tempLastModifiedTime = IniFile.getLastModified(
				EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);

		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " Current eg_apmdiscovery.ini file LastModified " + tempLastModifiedTime);
		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " Previous eg_apmdiscovery.ini lastModifiedTime " + lastModifiedTime);

		if (lastModifiedTime > -1) {
			if (tempLastModifiedTime != lastModifiedTime) {
				isChanged = true;
				lastModifiedTime = tempLastModifiedTime;

			}
		} else {
			lastModifiedTime = tempLastModifiedTime;
			isChanged = true;
		}

		return isChanged;
	}

	/**
	 * This will get reflected only if any change available, rather than reading the
	 * inifile at regular interval.
	 */
	private boolean isAgentTestsIniUpdated() {

		boolean isChanged = false;
		try{

			long tempLastAgentTestsModifiedTime = IniFile.getLastModified(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");

			APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + " Current eg_agentTests.ini file LastModified " + tempLastAgentTestsModifiedTime);
			APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + " Previous eg_agentTests.ini lastAgentTestsModifiedTime " + lastAgentTestsModifiedTime);

			if (lastAgentTestsModifiedTime > -1) {
				if (tempLastAgentTestsModifiedTime != lastAgentTestsModifiedTime) {
					isChanged = true;
					lastAgentTestsModifiedTime = tempLastAgentTestsModifiedTime;
					
				}
			} else {
				lastAgentTestsModifiedTime = tempLastAgentTestsModifiedTime;
				isChanged = true;
			}
			if(isChanged) {
				
				try {
					IniFile agentTestsIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
					String discoverStr = agentTestsIni.getValue("AGENT_SETTINGS", "AgentDiscover");
					if(discoverStr != null && discoverStr.length() != 0) {
						agentDiscoverEnabled = Boolean.parseBoolean(discoverStr);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}

		return isChanged;
	}

	/**
	 * Uses its own timestamp field, so cleanup changes are detected apart from discovery ini
	 * changes; the first call returns true.
	 */
	private boolean cleanupIniUpdated() {

		boolean isChanged = false;

		long tempLastModifiedTime = IniFile.getLastModified(cleanIni);

		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " Current eg_apmdiscovery_cleanup.inifile LastModified " + tempLastModifiedTime);
		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " Previous eg_apmdiscovery_cleanup.ini lastModifiedTime " + lastModifiedTime);

		if (lastCleanupiniModifiedTime > -1) {
			if (tempLastModifiedTime != lastCleanupiniModifiedTime) {
				isChanged = true;
				lastCleanupiniModifiedTime = tempLastModifiedTime;

			}
		} else {
			lastCleanupiniModifiedTime = tempLastModifiedTime;
			isChanged = true;
		}

		return isChanged;
	}

	/**
	 * An interrupt is logged and ignored, so the loop continues after a shorter sleep.
	 */
	private void suspendThread(long time) {
		try {
			sleep(time);
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.error(" exception in Agent data Contributor thread while suspending Thread... ", e);
		}
	}

	/**
	 * Anonymous subclass whose toString gives "SECTION  var=value" for the trace logs; the three
	 * values are final so the inner class can capture them.
	 */
	private IniHelper getIniHelper(final String sub, final String var, final String value) {
		return new IniHelper(sub, var, value) {
			public String toString() {
				StringBuilder val = new StringBuilder();
				val.append(sub).append("  ").append(var).append("=").append(value);
				return val.toString();
			}
		};
	}

	/**
	 * Counts passes in which a container key had no port; the first miss stores 1, and the map
	 * holds boxed Integers.
	 */
	private void addToUnKnownContainers(String containerId) {
		try {
			if (unknownContainers.containsKey(containerId)) {
				int deletionCounter = (int) unknownContainers.get(containerId);
				unknownContainers.put(containerId, (deletionCounter + 1));
			} else {
				unknownContainers.put(containerId, 1);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process discovery details : " , e);
		}
	}

	/**
	 * True once a key has missed at least five times; unknown keys return false, so the first miss
	 * is only counted.
	 */
	private boolean isReachedToMaximumDeletionCounter(String containerId) {

		try {
			if (unknownContainers.containsKey(containerId)) {
				int deletionCounter = (int) unknownContainers.get(containerId);
				if (deletionCounter >= 5) {
					return true;
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do process discovery details : " , e);
		}

		return false;
	}

	/**
	 * Loads Discovery_Max_Wait_Time in minutes. A parse failure is logged and the previous value
	 * is kept.
	 */
	private void readFromApmIni() {
		try {
			String apmIniPath = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH;
			IniFile iniFile = new IniFile(apmIniPath);
			String maxWaitTimeStr = iniFile.getValue("APM_DISCOVERY", "Discovery_Max_Wait_Time").trim();
			if (maxWaitTimeStr != null && maxWaitTimeStr.length() > 0) {
				dicoveryMaxWaitTime = Integer.parseInt(maxWaitTimeStr);
			}

			APMDiscoveryLogger.discoveryLogger.debug(loggerDispStr + "dicoveryMaxWaitTime :  {} ", dicoveryMaxWaitTime);
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Unable to do read ini file : ", e);
		}
	}

	/**
	 * Same first-call and any-change rule as the other checks, using its own timestamp for the APM
	 * ini.
	 */
	private boolean apmIniUpdated() {

		boolean isChanged = false;

		long tempLastModifiedTime = IniFile.getLastModified(
				EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);

		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr + " Current eg_apm.ini file LastModified : {}, lastModifiedTime : {}" , tempLastModifiedTime , lastModifiedTime );

		if (lastApmIniModifiedTime > -1) {
			if (tempLastModifiedTime != lastApmIniModifiedTime) {
				isChanged = true;
				lastApmIniModifiedTime = tempLastModifiedTime;

			}
		} else {
			lastApmIniModifiedTime = tempLastModifiedTime;
			isChanged = true;
		}

		return isChanged;
	}

}
