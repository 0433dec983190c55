/*
 * Accumulates statistics for one summary entry as records arrive. Counts and timing totals grow
 * with each call rather than being replaced, so every getter for them returns a running sum and
 * never an average. A mean has to be formed outside the class by dividing one total by a count.
 * Distinct sessions and addresses are counted through set sizes, and the record and drill-down
 * lists only grow. Nothing in the class resets a value once added, so a fresh instance is needed
 * for each entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One entry of a RUM summary table, fed one record at a time. Each set...Count(n) adds n to a
 * count and each set...Time(t) adds t to a total. setUserSession and setUniqueIPCount collect
 * distinct values, setDDData, setDDResourceData and setRUMData add to a list, and the request
 * rate, the percentages and the error rows keep the last value given.
 */
public class RUMSummaryData {

	/**
	 * Counts are ints with no overflow check, so past Integer.MAX_VALUE a sum wraps to a negative
	 * value. Example: setRequestCount(3) then setRequestCount(2) leaves getRequestCount() at 5,
	 * not 2.
	 */
	private int requestCount = 0;
	private int slowRequestCount = 0;
	private int errorRequestCount = 0;
	private int normalRequestCount = 0;
	private int satisfiedRequestCount = 0;
	private int toleratedRequestCount = 0;
	private int frustratedRequestCount = 0;
	private int pageIFrameRequestCount = 0;
	/**
	 * Timing fields are sums over every call, in whatever unit callers pass. Example:
	 * setPageLoadTime(1.5) then setPageLoadTime(2.5) gives getPageLoadTime() 4.0. A per-request
	 * mean of 2.0 needs the divisor 2 from a count the caller chooses.
	 */
	private double pageLoadTime = 0;
	private double frontEndTime = 0;
	private double pageRenderingTime = 0;
	private double documentReadyTime = 0;
	private double domDownloadTime = 0;
	private double domProcessingTime = 0;
	private double firstByteTime = 0;
	private double responseAvailableTime = 0;
	private double networkTime = 0;
	private double dnsLookUpTime = 0;
	private double tcpConnectionTime = 0;
	private double sslHandshakeTime = 0;
	private double appCacheTime = 0;
	private double redirectionTime = 0;
	private double browserWaitTime = 0;
	private double browserInitialReqTime = 0;
	/**
	 * Unlike the fields above, the rate and the three percentages are overwritten:
	 * setRequestPerMinute(10) then setRequestPerMinute(12) leaves 12. They are computed by the
	 * caller, not from the counts here.
	 */
	private double requestPerMinute = 0;
	private double normalPercentage = 0;
	private double slowPercentage = 0;
	private double errorPercentage = 0;
	/**
	 * These are raw sets, so a repeated value is not counted twice, and a null is kept as one
	 * distinct entry that adds one to the count.
	 */
	private HashSet userSessions = new HashSet();
	private HashSet uniqueIPs = new HashSet();
	/**
	 * These are raw lists, so any element type is accepted without a check. Their getters hand out
	 * these same list objects, and changes made through them alter this entry.
	 */
	private ArrayList rumData = new ArrayList();
	private ArrayList ddData = new ArrayList();
	private ArrayList ddResourceData = new ArrayList();
	private ArrayList ddErrorData = new ArrayList();

	/**
	 * Despite the set prefix, n is added, and a negative n lowers the count.
	 */
	public void setRequestCount(int n) {
		requestCount += n;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setSlowRequestCount(int n) {
		slowRequestCount += n;
	}

	public int getSlowRequestCount() {
		return slowRequestCount;
	}

	public void setErrorRequestCount(int n) {
		errorRequestCount += n;
	}

	public int getErrorRequestCount() {
		return errorRequestCount;
	}

	public void setNormalRequestCount(int n) {
		normalRequestCount += n;
	}

	public int getNormalRequestCount() {
		return normalRequestCount;
	}

	public void setSatisfiedRequestCount(int n) {
		satisfiedRequestCount += n;
	}

	public int getSatisfiedRequestCount() {
		return satisfiedRequestCount;
	}

	public void setToleratedRequestCount(int n) {
		toleratedRequestCount += n;
	}

	public int getToleratedRequestCount() {
		return toleratedRequestCount;
	}

	public void setFrustratedRequestCount(int n) {
		frustratedRequestCount += n;
	}

	public int getFrustratedRequestCount() {
		return frustratedRequestCount;
	}

	public void setPageIFrameRequestCount(int n) {
		pageIFrameRequestCount += n;
	}

	public int getPageIFrameRequestCount() {
		return pageIFrameRequestCount;
	}

	public void setPageLoadTime(double t) {
		pageLoadTime += t;
	}

	public double getPageLoadTime() {
		return pageLoadTime;
	}

	public void setFrontEndTime(double t) {
		frontEndTime += t;
	}

	public double getFrontEndTime() {
		return frontEndTime;
	}

	public void setPageRenderingTime(double t) {
		pageRenderingTime += t;
	}

	public double getPageRenderingTime() {
		return pageRenderingTime;
	}

	public void setDocumentReadyTime(double t) {
		documentReadyTime += t;
	}

	public double getDocumentReadyTime() {
		return documentReadyTime;
	}

	public void setDomDownloadTime(double t) {
		domDownloadTime += t;
	}

	public double getDomDownloadTime() {
		return domDownloadTime;
	}

	public void setDomProcessingTime(double t) {
		domProcessingTime += t;
	}

	public double getDomProcessingTime() {
		return domProcessingTime;
	}

	public void setFirstByteTime(double t) {
		firstByteTime += t;
	}

	public double getFirstByteTime() {
		return firstByteTime;
	}

	public void setResponseAvailableTime(double t) {
		responseAvailableTime += t;
	}

	public double getResponseAvailableTime() {
		return responseAvailableTime;
	}

	public void setNetworkTime(double t) {
		networkTime += t;
	}

	public double getNetworkTime() {
		return networkTime;
	}

	public void setDNSLookUpTime(double t) {
		dnsLookUpTime += t;
	}

	public double getDNSLookUpTime() {
		return dnsLookUpTime;
	}

	public void setTCPConnectionTime(double t) {
		tcpConnectionTime += t;
	}

	public double getTCPConnectionTime() {
		return tcpConnectionTime;
	}

	public void setSslHandshakeTime(double t) {
		sslHandshakeTime += t;
	}

	public double getSslHandshakeTime() {
		return sslHandshakeTime;
	}

	public void setAppCacheTime(double t) {
		appCacheTime += t;
	}

	public double getAppCacheTime() {
		return appCacheTime;
	}

	public void setRedirectionTime(double t) {
		redirectionTime += t;
	}

	public double getRedirectionTime() {
		return redirectionTime;
	}

	public void setBrowserWaitTime(double t) {
		browserWaitTime += t;
	}

	public double getBrowserWaitTime() {
		return browserWaitTime;
	}

	public void setBrowserInitialReqTime(double t) {
		browserInitialReqTime += t;
	}

	public double getBrowserInitialReqTime() {
		return browserInitialReqTime;
	}

	public void setRequestPerMinute(double requestPerMinute) {
		this.requestPerMinute = requestPerMinute;
	}

	public double getRequestPerMinute() {
		return requestPerMinute;
	}

	public void setNormalPercentage(double normalPercentage) {
		this.normalPercentage = normalPercentage;
	}

	public double getNormalPercentage() {
		return normalPercentage;
	}

	public void setSlowPercentage(double slowPercentage) {
		this.slowPercentage = slowPercentage;
	}

	public double getSlowPercentage() {
		return slowPercentage;
	}

	public void setErrorPercentage(double errorPercentage) {
		this.errorPercentage = errorPercentage;
	}

	public double getErrorPercentage() {
		return errorPercentage;
	}

	/** Adds a session to the distinct sessions seen. */
	public void setUserSession(String userSession) {
		// Example: sessions "s1", "s2", "s1" leave getUserSessionCount() at 2.
		userSessions.add(userSession);
	}

	/** The number of distinct sessions seen. */
	public int getUserSessionCount() {
		return userSessions.size();
	}

	/** Adds an IP address to the distinct addresses seen. */
	public void setUniqueIPCount(String ipAddress) {
		// Takes an address, not a count; the count comes from getUniqueIPCount.
		uniqueIPs.add(ipAddress);
	}

	/** The number of distinct IP addresses seen. */
	public int getUniqueIPCount() {
		return uniqueIPs.size();
	}

	/** Adds a record that fed this entry. */
	public void setRUMData(RUMMeasureData data) {
		rumData.add(data);
	}

	public ArrayList getRUMData() {
		return rumData;
	}

	/** Adds a drill-down row. */
	public void setDDData(ArrayList row) {
		ddData.add(row);
	}

	public ArrayList getDDData() {
		return ddData;
	}

	/** Adds a resource timing row. */
	public void setDDResourceData(ArrayList row) {
		ddResourceData.add(row);
	}

	public ArrayList getDDResourceData() {
		return ddResourceData;
	}

	/** Keeps the given list of error rows. */
	public void setDDErrorData(ArrayList rows) {
		// Replaces the field with the caller's list itself, so later changes to that list show
		// through getDDErrorData. A null argument makes getDDErrorData return null.
		ddErrorData = rows;
	}

	public ArrayList getDDErrorData() {
		return ddErrorData;
	}
}
