/*
 * Holds one page record as plain fields with a getter and setter each, and derives its
 * classification on demand from three of them: pageLoadTime, slowTime and errorMessage. Nothing is
 * computed or checked when a value is set, so the flags always reflect the latest setter calls.
 * Only setCountry, setRegion, setCity and setErrorMessage turn null into ""; the other setters
 * store what they are given. RUMExample fills names, location, URL, times, session and error
 * fields through the setters and keys its table by getKey.
 */
package unnamed;

/**
 * One real-user-monitoring page record. Strings are "" and numbers 0 until set. The slow,
 * error and satisfaction flags follow from the record's own values: with T the slow time, a
 * page load time up to T is satisfied, up to 4T tolerating and beyond 4T frustrated, and above
 * T slow. A record with a non-empty error message is an error request.
 */
public class RUMMeasureData {

	/**
	 * RUMExample uses this as the Hashtable key of the record, so two records with the same key
	 * replace each other there.
	 */
	private String key = "";
	private String applicationName = "";
	private String groupName = "";
	/**
	 * RUMExample passes "Page" or "Ajax", the same values it lists as page types.
	 */
	private String pageType = "";
	private String urlString = "";
	/**
	 * Kept as text; no parsing or format check is done here.
	 */
	private String requestTime = "";
	private String timeZone = "";
	private String referrer = "";
	private String pageName = "";
	private String meta = "";
	private String status = "";
	/**
	 * Reached through getURLFragment and setURLFragment, whose capitals differ from the other URL
	 * accessors.
	 */
	private String urlFragment = "";
	private String urlProtocol = "";
	private String urlDomain = "";
	private String urlPort = "";
	private String urlParams = "";
	/**
	 * Resource timing details are held as one string that this class never splits or parses.
	 */
	private String resourceTimingDetails = "";
	/**
	 * Device, os, browser and browserVersion are separate free-text fields; RUMExample sets only
	 * device and browser.
	 */
	private String device = "";
	private String os = "";
	private String browser = "";
	private String browserVersion = "";
	private String userAgent = "";
	/**
	 * The country and region setters, like setCity, store "" for null, so these three getters
	 * return "" rather than null.
	 */
	private String country = "";
	private String countryCode = "";
	private String region = "";
	private String city = "";
	/**
	 * Latitude and longitude are stored as given, with no range check.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Client and gateway IP addresses are plain text, not parsed.
	 */
	private String ipAddress = "";
	private String gatewayIpAddress = "";
	/**
	 * RUMExample sets this to "s-" plus the application name, so all its records of one
	 * application share a session.
	 */
	private String userSession = "";
	private String userName = "";
	/**
	 * The RUM parent and base GUIDs are stored text; the class never compares or checks them.
	 */
	private String rumParentGUID = "";
	private String rumBaseGUID = "";
	private String btmGuid = "";
	private String btmNodeOrder = "";
	/**
	 * Kept with btmGuid and btmNodeOrder; no method of this class reads it.
	 */
	private double btmExecTime = 0;
	private String errorMessage = "";
	/**
	 * Stored apart from errorMessage; none of the flag methods reads it.
	 */
	private String ignoreErrorMessage = "";
	/**
	 * Compared with slowTime and 4 × slowTime by the flag methods; the unit is whatever the caller
	 * uses, milliseconds in RUMExample.
	 */
	private double pageLoadTime = 0;
	/**
	 * The threshold T of the flags. At its default of 0 any positive load time counts as slow and
	 * frustrated, and none as tolerating.
	 */
	private double slowTime = 0;
	/**
	 * Read and written through getFrontEndtime and setFrontEndtime, spelled with a lower-case t.
	 */
	private double frontEndTime = 0;
	/**
	 * The timing parts from here down to browserRenderingTime are stored only; no method adds them
	 * up or checks them against pageLoadTime.
	 */
	private double pageRenderTime = 0;
	private double documentReadyTime = 0;
	private double documentDownloadTime = 0;
	private double documentProcessingTime = 0;
	private double firstByteTime = 0;
	private double responseAvailableTime = 0;
	private double serverConnectionTime = 0;
	private double dnsLookUpTime = 0;
	private double tcpConnectionTime = 0;
	private double sslHandshakeTime = 0;
	private double appCacheTime = 0;
	private double redirectionTime = 0;
	private double browserWaitTime = 0;
	private double browserInitialReqTime = 0;
	private double networkTime = 0;
	private double serverTime = 0;
	private double contentDownloadTime = 0;
	private double browserRenderingTime = 0;
	/**
	 * Network downlink, effective type and round-trip time are stored as given.
	 */
	private double networkDownlink = 0;
	private String networkEffectiveType = "";
	private double networkRTT = 0;
	/**
	 * Both accessors carry the Is prefix: getIsNavigationSupport and setIsNavigationSupport, and
	 * likewise for resource support.
	 */
	private boolean navigationSupport = false;
	private boolean resourceSupport = false;
	/**
	 * These rate and percentage fields are only stored; the class computes none of them from the
	 * flags.
	 */
	private double requestPerMinute = 0;
	private double normalPercentage = 0;
	private double slowPercentage = 0;
	private double errorPercentage = 0;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getURLFragment() {
		return urlFragment;
	}

	public void setURLFragment(String urlFragment) {
		this.urlFragment = urlFragment;
	}

	public String getUrlProtocol() {
		return urlProtocol;
	}

	public void setUrlProtocol(String urlProtocol) {
		this.urlProtocol = urlProtocol;
	}

	public String getUrlDomain() {
		return urlDomain;
	}

	public void setUrlDomain(String urlDomain) {
		this.urlDomain = urlDomain;
	}

	public String getUrlPort() {
		return urlPort;
	}

	public void setUrlPort(String urlPort) {
		this.urlPort = urlPort;
	}

	public String getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(String urlParams) {
		this.urlParams = urlParams;
	}

	public String getResourceTimingDetails() {
		return resourceTimingDetails;
	}

	public void setResourceTimingDetails(String resourceTimingDetails) {
		this.resourceTimingDetails = resourceTimingDetails;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = ((country == null) ? "" : country);
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = ((region == null) ? "" : region);
	}

	public String getCity() {
		return city;
	}

	/** A null city is stored as "", so getCity never returns null. */
	public void setCity(String city) {
		this.city = ((city == null) ? "" : city);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getGatewayIpAddress() {
		return gatewayIpAddress;
	}

	public void setGatewayIpAddress(String gatewayIpAddress) {
		this.gatewayIpAddress = gatewayIpAddress;
	}

	public String getUserSession() {
		return userSession;
	}

	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRumParentGUID() {
		return rumParentGUID;
	}

	public void setRumParentGUID(String rumParentGUID) {
		this.rumParentGUID = rumParentGUID;
	}

	public String getRumBaseGUID() {
		return rumBaseGUID;
	}

	public void setRumBaseGUID(String rumBaseGUID) {
		this.rumBaseGUID = rumBaseGUID;
	}

	public String getBtmGuid() {
		return btmGuid;
	}

	public void setBtmGuid(String btmGuid) {
		this.btmGuid = btmGuid;
	}

	public String getBtmNodeOrder() {
		return btmNodeOrder;
	}

	public void setBtmNodeOrder(String btmNodeOrder) {
		this.btmNodeOrder = btmNodeOrder;
	}

	public double getBtmExecTime() {
		return btmExecTime;
	}

	public void setBtmExecTime(double btmExecTime) {
		this.btmExecTime = btmExecTime;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** Bracketed errors, e.g. "[TypeError in a.js],[RangeError in b.js]"; null is stored as "". */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = ((errorMessage == null) ? "" : errorMessage);
	}

	public String getIgnoreErrorMessage() {
		return ignoreErrorMessage;
	}

	/** Ignore rules "Name:url,Name:url", where url "All" means any URL; "None" ignores nothing. */
	public void setIgnoreErrorMessage(String ignoreErrorMessage) {
		this.ignoreErrorMessage = ignoreErrorMessage;
	}

	/**
	 * Returns a boxed Double of the stored primitive, which is never null; RUMExample's %.0f
	 * format accepts it as is.
	 */
	public Double getPageLoadTime() {
		return pageLoadTime;
	}

	/**
	 * Changing this or the slow time changes every flag result at once, since nothing is cached.
	 */
	public void setPageLoadTime(double pageLoadTime) {
		this.pageLoadTime = pageLoadTime;
	}

	public double getSlowTime() {
		return slowTime;
	}

	/**
	 * Keep this at 0 or more; only then do isSatisfied, isTolerating and isFrustrated exclude one
	 * another.
	 */
	public void setSlowTime(double slowTime) {
		this.slowTime = slowTime;
	}

	public double getFrontEndtime() {
		return frontEndTime;
	}

	public void setFrontEndtime(double frontEndTime) {
		this.frontEndTime = frontEndTime;
	}

	public double getPageRenderTime() {
		return pageRenderTime;
	}

	public void setPageRenderTime(double pageRenderTime) {
		this.pageRenderTime = pageRenderTime;
	}

	public double getDocumentReadyTime() {
		return documentReadyTime;
	}

	public void setDocumentReadyTime(double documentReadyTime) {
		this.documentReadyTime = documentReadyTime;
	}

	public double getDocumentDownloadTime() {
		return documentDownloadTime;
	}

	public void setDocumentDownloadTime(double documentDownloadTime) {
		this.documentDownloadTime = documentDownloadTime;
	}

	public double getDocumentProcessingTime() {
		return documentProcessingTime;
	}

	public void setDocumentProcessingTime(double documentProcessingTime) {
		this.documentProcessingTime = documentProcessingTime;
	}

	public double getFirstByteTime() {
		return firstByteTime;
	}

	public void setFirstByteTime(double firstByteTime) {
		this.firstByteTime = firstByteTime;
	}

	public double getResponseAvailableTime() {
		return responseAvailableTime;
	}

	public void setResponseAvailableTime(double responseAvailableTime) {
		this.responseAvailableTime = responseAvailableTime;
	}

	public double getServerConnectionTime() {
		return serverConnectionTime;
	}

	public void setServerConnectionTime(double serverConnectionTime) {
		this.serverConnectionTime = serverConnectionTime;
	}

	public double getDNSLookUpTime() {
		return dnsLookUpTime;
	}

	public void setDNSLookUpTime(double dnsLookUpTime) {
		this.dnsLookUpTime = dnsLookUpTime;
	}

	public double getTCPConnectionTime() {
		return tcpConnectionTime;
	}

	public void setTCPConnectionTime(double tcpConnectionTime) {
		this.tcpConnectionTime = tcpConnectionTime;
	}

	public double getSslHandshakeTime() {
		return sslHandshakeTime;
	}

	public void setSslHandshakeTime(double sslHandshakeTime) {
		this.sslHandshakeTime = sslHandshakeTime;
	}

	public double getAppCacheTime() {
		return appCacheTime;
	}

	public void setAppCacheTime(double appCacheTime) {
		this.appCacheTime = appCacheTime;
	}

	public double getRedirectionTime() {
		return redirectionTime;
	}

	public void setRedirectionTime(double redirectionTime) {
		this.redirectionTime = redirectionTime;
	}

	public double getBrowserWaitTime() {
		return browserWaitTime;
	}

	public void setBrowserWaitTime(double browserWaitTime) {
		this.browserWaitTime = browserWaitTime;
	}

	public double getBrowserInitialReqTime() {
		return browserInitialReqTime;
	}

	public void setBrowserInitialReqTime(double browserInitialReqTime) {
		this.browserInitialReqTime = browserInitialReqTime;
	}

	public double getNetworkTime() {
		return networkTime;
	}

	public void setNetworkTime(double networkTime) {
		this.networkTime = networkTime;
	}

	public double getServerTime() {
		return serverTime;
	}

	public void setServerTime(double serverTime) {
		this.serverTime = serverTime;
	}

	public double getContentDownloadTime() {
		return contentDownloadTime;
	}

	public void setContentDownloadTime(double contentDownloadTime) {
		this.contentDownloadTime = contentDownloadTime;
	}

	public double getBrowserRenderingTime() {
		return browserRenderingTime;
	}

	public void setBrowserRenderingTime(double browserRenderingTime) {
		this.browserRenderingTime = browserRenderingTime;
	}

	public double getNetworkDownlink() {
		return networkDownlink;
	}

	public void setNetworkDownlink(double networkDownlink) {
		this.networkDownlink = networkDownlink;
	}

	public String getNetworkEffectiveType() {
		return networkEffectiveType;
	}

	public void setNetworkEffectiveType(String networkEffectiveType) {
		this.networkEffectiveType = networkEffectiveType;
	}

	public double getNetworkRTT() {
		return networkRTT;
	}

	public void setNetworkRTT(double networkRTT) {
		this.networkRTT = networkRTT;
	}

	public boolean getIsNavigationSupport() {
		return navigationSupport;
	}

	public void setIsNavigationSupport(boolean navigationSupport) {
		this.navigationSupport = navigationSupport;
	}

	public boolean getIsResourceSupport() {
		return resourceSupport;
	}

	public void setIsResourceSupport(boolean resourceSupport) {
		this.resourceSupport = resourceSupport;
	}

	public double getRequestPerMinute() {
		return requestPerMinute;
	}

	public void setRequestPerMinute(double requestPerMinute) {
		this.requestPerMinute = requestPerMinute;
	}

	public double getNormalPercentage() {
		return normalPercentage;
	}

	public void setNormalPercentage(double normalPercentage) {
		this.normalPercentage = normalPercentage;
	}

	public double getSlowPercentage() {
		return slowPercentage;
	}

	public void setSlowPercentage(double slowPercentage) {
		this.slowPercentage = slowPercentage;
	}

	public double getErrorPercentage() {
		return errorPercentage;
	}

	public void setErrorPercentage(double errorPercentage) {
		this.errorPercentage = errorPercentage;
	}

	/** True when the page load time exceeds the slow time. */
	public boolean isSlowRequest() {
		// E.g. with slowTime 2000, a load of 2000 ms is not slow and 2001 ms is; equality counts
		// as satisfied.
		return pageLoadTime > slowTime;
	}

	/** True when the record carries an error message. */
	public boolean isErrorRequest() {
		// errorMessage can't be null, as it starts as "" and setErrorMessage maps null to "", so
		// equals never throws; a message of only spaces still counts as an error, and the rules in
		// ignoreErrorMessage take no part here.
		return !errorMessage.equals("");
	}

	/** Same as isErrorRequest. */
	public boolean isError() {
		// Delegates, so the two never differ.
		return isErrorRequest();
	}

	/** True when the page load time is at most the slow time. */
	public boolean isSatisfied() {
		// The exact opposite of isSlowRequest for any numeric load time, so each record is either
		// satisfied or slow.
		return pageLoadTime <= slowTime;
	}

	/** True when the page load time exceeds the slow time but not four times it. */
	public boolean isTolerating() {
		// With slowTime 2000 this holds from just above 2000 up to 8000 ms; r2's 3000 ms in
		// RUMExample lands here.
		return pageLoadTime > slowTime && pageLoadTime <= 4 * slowTime;
	}

	/** True when the page load time exceeds four times the slow time. */
	public boolean isFrustrated() {
		// With slowTime 2000 this needs more than 8000 ms, as for r3's 9000 ms; with a slow time
		// of 0 or more, exactly one of satisfied, tolerating and frustrated holds.
		return pageLoadTime > 4 * slowTime;
	}
}
