/*
 * Rolls per-request real-user-monitoring records up into nine summary tables: application, URL
 * group, city, region, country, browser, device, page type and key transaction.
 * computeSummarizedData walks every RUMMeasureData record once and finds or creates a
 * RUMSummaryData per dimension key. It feeds that summary the record's timings, its
 * slow/error/normal status and its satisfied/tolerating/frustrated rating. Drill-down rows are
 * attached only for records whose key is in the caller's top-N set. Key transactions are chosen by
 * matching the record URL against per-reporting-name patterns through patternMatch. Any exception
 * anywhere in the walk discards all partial work and yields null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Has no fields, so calls share no instance state. The only shared state is the static logger and
 * keyTransactionPatterns on EgRUMBase, and keyTransactionPatterns is only read here.
 */
public class RUMMeasureCategory {

	/**
	 * Does nothing besides logging an info line, so creating instances has no other side effect.
	 */
	public RUMMeasureCategory() {
		EgRUMBase.logger.info("[ RUMMeasureCategory ] is initilized !!!");
	}

	/**
	 * Inputs: all maps record ids to RUMMeasureData, guidTable must hold a Set under "topNDDKeys",
	 * and allError maps ids to RumErrorData. Returns a Hashtable of nine Hashtables keyed by
	 * dimension value, each holding RUMSummaryData. Returns null if any step throws, including a
	 * null allError or a missing "topNDDKeys" entry. Empty inputs give nine empty tables.
	 */
	public Hashtable computeSummarizedData(Hashtable all,
			Hashtable guidTable, String reportingName, ArrayList requiredPageTypes,
			Hashtable allError) {
		try {
			// One table per dimension, each mapping a dimension value to the RUMSummaryData that
			// gathers every record counted under that value during this call.
			Hashtable applicationSummary = new Hashtable();
			Hashtable urlGroupSummary = new Hashtable();
			Hashtable citySummary = new Hashtable();
			Hashtable regionSummary = new Hashtable();
			Hashtable countrySummary = new Hashtable();
			Hashtable browserSummary = new Hashtable();
			Hashtable deviceSummary = new Hashtable();
			Hashtable pageTypeSummary = new Hashtable();
			Hashtable keyTransactionSummary = new Hashtable();
			Set topNDDKeySet = new HashSet();
			String applicationName = "";
			String groupName = "";
			String cityName = "";
			String regionName = "";
			String countryName = "";
			String browserName = "";
			String deviceName = "";
			String pageType = "";
			String colon = ":";
			String errorMessage = "";
			String ignoreErrorMessage = "";
			ArrayList allErrorDDList = new ArrayList();
			ArrayList aList = null;
			ArrayList rscList = null;
			ArrayList errorList = null;
			// Written into the drill-down row as "1"/"0" flags for slow, error, satisfied,
			// tolerating and frustrated, so readers of the row can parse them as numbers.
			String zeroString = "0";
			String oneString = "1";
			// The earlier empty set is discarded. A null from guidTable makes the first contains()
			// call throw, which sends control to the outer catch and a null result.
			topNDDKeySet = (Set)guidTable.get("topNDDKeys");
			boolean firstTime = true;
			boolean isErrorRequest = false;
			// Each error becomes an eleven-column row (request time, zone, error GUID, parent
			// GUID, base GUID, message, file, line, column, stack, metadata). The rows are
			// collected once, before any measure record is read, and the same list is handed to
			// application summaries later.
			ArrayList errDataList = new ArrayList(allError.values());
			if (errDataList != null) {
				for (int i = 0; i < errDataList.size(); i++) {
					RumErrorData errDataObj = (RumErrorData)errDataList.get(i);
					String errGuid = errDataObj.getErrGUID();
					errorList = new ArrayList();
					errorList.add(errDataObj.getRequestTime());
					errorList.add(errDataObj.getTimeZoneID());
					errorList.add(errGuid);
					errorList.add(errDataObj.getRumParentGUID());
					errorList.add(errDataObj.getRumBaseGUID());
					errorList.add(errDataObj.getErrMessage());
					errorList.add(errDataObj.getErrFileName());
					errorList.add(errDataObj.getErrLineNumber());
					errorList.add(errDataObj.getErrColumnNumber());
					errorList.add(errDataObj.getErrStack());
					errorList.add(errDataObj.getErrMetaData());
					allErrorDDList.add(errorList);
				}
			}
			// Records are visited in the Hashtable's iteration order, which is unspecified.
			// Nothing here depends on order except which record a summary saw last through
			// setRUMData.
			ArrayList dataList = new ArrayList(all.values());
			if (dataList == null) {
				EgRUMBase.logger
						.info("["
								+ reportingName
								+ "][ RUMMeasureCategory ] dataList is null, so terminating the execution and return null !!!");
				return null;
			}
			for (int i = 0; i < dataList.size(); i++) {
				RUMMeasureData data = (RUMMeasureData)dataList.get(i);
				String key = data.getKey();
				boolean isNormalRequestCount = false;
				boolean isErrorRequestCount = false;
				// Resource-timing drill-down pair: the record key followed by its resource timing
				// details.
				rscList = new ArrayList();
				rscList.add(data.getKey());
				rscList.add(data.getResourceTimingDetails());
				// Drill-down row whose first eleven columns are application, group, page type,
				// device, OS, browser, country, region, city, request time and key. The status
				// word and the remaining columns are appended below in a fixed order that readers
				// of the row depend on.
				aList = new ArrayList();
				aList.add(data.getApplicationName());
				aList.add(data.getGroupName());
				aList.add(data.getPageType());
				aList.add(data.getDevice());
				aList.add(data.getOs());
				aList.add(data.getBrowser());
				aList.add(data.getCountry());
				aList.add(data.getRegion());
				aList.add(data.getCity());
				aList.add(data.getRequestTime());
				aList.add(data.getKey());
				Double pageLoadTime = data.getPageLoadTime();
				errorMessage = data.getErrorMessage();
				ignoreErrorMessage = data.getIgnoreErrorMessage();
				// The dimension names are read together here so every summary block below keys on
				// the same values for this record.
				try {
					applicationName = data.getApplicationName();
					groupName = data.getGroupName();
					// City and region keys carry their parents, so "IN:KA:Pune" and "US:KA:Pune"
					// land in different city summaries. Region keys work the same way, e.g.
					// "IN:KA".
					cityName = data.getCountry() + colon + data.getRegion()
							+ colon + data.getCity();
					regionName = data.getCountry() + colon + data.getRegion();
					countryName = data.getCountry();
					browserName = data.getBrowser();
					deviceName = data.getDevice();
					pageType = data.getPageType();
				}
				catch (Exception e) {
					EgRUMBase.logger.error("[" + reportingName
							+ "] Exception in getting the data " + e.getMessage());
					EgRUMBase.logger.trace("[" + reportingName
							+ "] Exception in getting the data " , e);
				}
				RUMSummaryData rum = null;
				// applicationSummary
				rum = (RUMSummaryData)applicationSummary.get(applicationName);
				if (rum == null) {
					rum = new RUMSummaryData();
					applicationSummary.put(applicationName, rum);
				}
				// Timing and request counts for the application, city, region, country, browser
				// and device summaries use only records whose page type is listed in
				// requiredPageTypes. Group, page type and key transaction summaries take all
				// records.
				if (requiredPageTypes.contains(pageType)) {
					rum.setRequestCount(1);
					rum.setPageLoadTime(pageLoadTime);
					rum.setFrontEndTime(data.getFrontEndtime());
					rum.setPageRenderingTime(data.getPageRenderTime());
					rum.setDocumentReadyTime(data.getDocumentReadyTime());
					rum.setDomDownloadTime(data.getDocumentDownloadTime());
					rum.setDomProcessingTime(data.getDocumentProcessingTime());
					rum.setFirstByteTime(data.getFirstByteTime());
					rum.setResponseAvailableTime(data.getResponseAvailableTime());
					rum.setNetworkTime(data.getServerConnectionTime());
					rum.setDNSLookUpTime(data.getDNSLookUpTime());
					rum.setTCPConnectionTime(data.getTCPConnectionTime());
					if (data.isSlowRequest()) {
						rum.setSlowRequestCount(1);
					}
				}
				// Decides whether a record flagged as an error is counted as one. With no ignore
				// list it always is. Otherwise each bracketed message is checked against the
				// ignore entries, and the first message that no entry covers marks the record as
				// an error. This same classification is repeated in each dimension block below,
				// each time restarting from data.isErrorRequest().
				isErrorRequest = data.isErrorRequest();
				if (isErrorRequest) {
					// A null ignore list or the literal "None" means nothing is ignored.
					if ((ignoreErrorMessage == null)
							|| ignoreErrorMessage.equals("None")) {
						isErrorRequestCount = true;
						aList.add("Error");
					}
					else {
						// Tokenizing on '[' and ']' splits "[TypeError a.js],[RangeError b.js]"
						// into "TypeError a.js", "," and "RangeError b.js". The lone comma tokens
						// between brackets are skipped by the check below.
						StringTokenizer st = new StringTokenizer(
								errorMessage, "[]");
						while (st.hasMoreTokens()) {
							boolean flag = false;
							String errorMsg = st.nextToken();
							if (!errorMsg.equals(",")) {
								StringTokenizer st1 = new StringTokenizer(
										ignoreErrorMessage, ",");
								while (st1.hasMoreTokens()) {
									String ignoreErrorMsg = st1
											.nextToken();
									// Each ignore entry is "name:url", split at its first colon.
									// An entry without a colon makes substring(0, -1) throw, and
									// the outer catch then returns null for the whole call.
									String ignoreErrorName = ignoreErrorMsg
											.substring(0, ignoreErrorMsg
													.indexOf(":"));
									String ignoreErrorUrl = ignoreErrorMsg
											.substring(ignoreErrorMsg
													.indexOf(":") + 1);
									// A message is ignored when it starts with the entry's name
									// and either the entry's url part is "All" or the message
									// contains it. With entry "TypeError:All", "TypeError a.js" is
									// ignored while "RangeError b.js" is not, so that record still
									// counts as an error.
									if (errorMsg
											.startsWith(ignoreErrorName)) {
										if (ignoreErrorUrl.equals("All")) {
											isErrorRequest = false;
											flag = true;
											break;
										}
										if (errorMsg
												.indexOf(ignoreErrorUrl) > -1) {
											isErrorRequest = false;
											flag = true;
											break;
										}
									}
								}
								// Reached only when no ignore entry covered this message. One
								// uncovered message is enough, so the scan stops without checking
								// later messages.
								if (!flag) {
									isErrorRequest = true;
									isErrorRequestCount = true;
									aList.add("Error");
									break;
								}
							}
						}
					}
				}
				// Status word for the drill-down row. An error counts as "Error" even when it is
				// also slow, and "Slow" applies only to non-error slow requests.
				if ((!data.isSlowRequest()) && (!isErrorRequest)) {
					isNormalRequestCount = true;
					aList.add("Healthy");
				}
				if (data.isSlowRequest() && (!isErrorRequest)) {
					aList.add("Slow");
				}
				// The remaining columns are appended in a fixed order after the status word.
				// Timings are turned into text with String.valueOf, so a null timing becomes the
				// text "null".
				aList.add(data.getTimeZone());
				aList.add(data.getUrlString());
				aList.add(data.getReferrer());
				aList.add(data.getUserSession());
				aList.add(String.valueOf(data.getPageLoadTime()));
				aList.add(String.valueOf(data.getFrontEndtime()));
				aList.add(String.valueOf(data.getPageRenderTime()));
				aList.add(String.valueOf(data.getDocumentReadyTime()));
				aList.add(String.valueOf(data.getDocumentDownloadTime()));
				aList.add(String.valueOf(data.getDocumentProcessingTime()));
				aList.add(String.valueOf(data.getFirstByteTime()));
				aList.add(String.valueOf(data.getResponseAvailableTime()));
				aList.add(String.valueOf(data.getServerConnectionTime()));
				aList.add(String.valueOf(data.getDNSLookUpTime()));
				aList.add(String.valueOf(data.getTCPConnectionTime()));
				aList.add(data.getIpAddress());
				aList.add(data.getBrowserVersion());
				aList.add(data.getCountryCode());
				aList.add(String.valueOf(data.getLatitude()));
				aList.add(String.valueOf(data.getLongitude()));
				aList.add(data.getUserAgent());
				aList.add(String.valueOf(data.getSlowTime()));
				// Five 0/1 flag columns follow in the order slow, error, satisfied, tolerating,
				// frustrated. They are taken straight from the record and are independent of the
				// ignore-list decision above.
				if (data.isSlowRequest()) {
					aList.add(oneString);
				}
				else {
					aList.add(zeroString);
				}
				if (data.isError()) {
					aList.add(oneString);
				}
				else {
					aList.add(zeroString);
				}
				if (data.isSatisfied()) {
					aList.add(oneString);
				}
				else {
					aList.add(zeroString);
				}
				if (data.isTolerating()) {
					aList.add(oneString);
				}
				else {
					aList.add(zeroString);
				}
				if (data.isFrustrated()) {
					aList.add(oneString);
				}
				else {
					aList.add(zeroString);
				}
				// An empty error message is written as "-" so the column is never blank.
				if (errorMessage.equals("")) {
					aList.add("-");
				}
				else {
					aList.add(errorMessage);
				}
				aList.add(String.valueOf(data.getIsNavigationSupport()));
				aList.add(String.valueOf(data.getIsResourceSupport()));
				aList.add(String.valueOf(data.getRumParentGUID()));
				aList.add(String.valueOf(data.getRumBaseGUID()));
				aList.add(data.getGatewayIpAddress());
				aList.add(String.valueOf(data.getSslHandshakeTime()));
				aList.add(String.valueOf(data.getAppCacheTime()));
				aList.add(String.valueOf(data.getRedirectionTime()));
				aList.add(String.valueOf(data.getBrowserWaitTime()));
				aList.add(data.getBtmGuid());
				aList.add(data.getBtmNodeOrder());
				aList.add(String.valueOf(data.getBtmExecTime()));
				aList.add(data.getUserName());
				aList.add(data.getUrlProtocol());
				aList.add(data.getUrlDomain());
				aList.add(data.getUrlPort());
				aList.add(data.getUrlParams());
				aList.add(String.valueOf(data.getBrowserInitialReqTime()));
				aList.add(String.valueOf(data.getNetworkDownlink()));
				aList.add(data.getNetworkEffectiveType());
				aList.add(String.valueOf(data.getNetworkRTT()));
				aList.add(String.valueOf(data.getNetworkTime()));
				aList.add(String.valueOf(data.getServerTime()));
				aList.add(String.valueOf(data.getContentDownloadTime()));
				aList.add(String.valueOf(data.getBrowserRenderingTime()));
				aList.add(data.getPageName());
				aList.add(data.getMeta());
				aList.add(data.getStatus());
				aList.add(data.getURLFragment());
				// Status counters go only into application summaries for required page types. They
				// reuse isErrorRequestCount and isNormalRequestCount, which were worked out while
				// the row was built.
				if (requiredPageTypes.contains(pageType)) {
					if (isErrorRequestCount) {
						rum.setErrorRequestCount(1);
					}
					if (isNormalRequestCount) {
						rum.setNormalRequestCount(1);
					}
					// Frustrated wins over tolerating, and anything else counts as satisfied. Each
					// counted record therefore adds to exactly one of the three satisfaction
					// counters.
					if (data.isFrustrated()) {
						rum.setFrustratedRequestCount(1);
					}
					else if (data.isTolerating()) {
						rum.setToleratedRequestCount(1);
					}
					else {
						rum.setSatisfiedRequestCount(1);
					}
					rum.setRequestPerMinute(data.getRequestPerMinute());
					rum.setNormalPercentage(data.getNormalPercentage());
					rum.setSlowPercentage(data.getSlowPercentage());
					rum.setErrorPercentage(data.getErrorPercentage());
					rum.setUserSession(data.getUserSession());
					rum.setSslHandshakeTime(data.getSslHandshakeTime());
					rum.setUniqueIPCount(data.getIpAddress());
					// Cache, redirect, browser-wait and initial-request timings and the
					// page/iframe count are fed only for "Page" and "IFrame" records. These values
					// are not meaningful for other page types.
					if (pageType.equals("Page") || pageType.equals("IFrame")) {
						rum.setAppCacheTime(data.getAppCacheTime());
						rum.setRedirectionTime(data.getRedirectionTime());
						rum.setBrowserWaitTime(data.getBrowserWaitTime());
						rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
						rum.setPageIFrameRequestCount(1);
					}
					rum.setRUMData(data);
				}
				// Full drill-down rows are attached only for keys in the top-N set. This keeps the
				// detail carried by each summary bounded.
				if (topNDDKeySet.contains(key)) {
					rum.setDDData(aList);
					rum.setDDResourceData(rscList);

				}
				// Every application summary touched by a record receives the same list of all
				// error rows built before the loop.
				rum.setDDErrorData(allErrorDDList);
				// urlGroupSummary
				rum = (RUMSummaryData)urlGroupSummary.get(groupName);
				if (rum == null) {
					rum = new RUMSummaryData();
				}
				rum.setRequestCount(1);
				rum.setPageLoadTime(pageLoadTime);
				rum.setFrontEndTime(data.getFrontEndtime());
				rum.setPageRenderingTime(data.getPageRenderTime());
				rum.setDocumentReadyTime(data.getDocumentReadyTime());
				rum.setDomDownloadTime(data.getDocumentDownloadTime());
				rum.setDomProcessingTime(data.getDocumentProcessingTime());
				rum.setFirstByteTime(data.getFirstByteTime());
				rum.setResponseAvailableTime(data.getResponseAvailableTime());
				rum.setNetworkTime(data.getServerConnectionTime());
				rum.setDNSLookUpTime(data.getDNSLookUpTime());
				rum.setTCPConnectionTime(data.getTCPConnectionTime());
				if (data.isSlowRequest()) {
					rum.setSlowRequestCount(1);
				}
				// Error status is recomputed from the record instead of reusing the application
				// block's result, because that block may have cleared isErrorRequest through the
				// ignore list.
				isErrorRequest = data.isErrorRequest();
				if (isErrorRequest) {
					if ((ignoreErrorMessage == null)
							|| ignoreErrorMessage.equals("None")) {
						rum.setErrorRequestCount(1);
					}
					else {
						StringTokenizer st = new StringTokenizer(
								errorMessage, "[]");
						while (st.hasMoreTokens()) {
							boolean flag = false;
							String errorMsg = st.nextToken();
							if (!errorMsg.equals(",")) {
								StringTokenizer st1 = new StringTokenizer(
										ignoreErrorMessage, ",");
								while (st1.hasMoreTokens()) {
									String ignoreErrorMsg = st1.nextToken();
									String ignoreErrorName = ignoreErrorMsg
											.substring(0, ignoreErrorMsg
													.indexOf(":"));
									String ignoreErrorUrl = ignoreErrorMsg
											.substring(ignoreErrorMsg
													.indexOf(":") + 1);
									if (errorMsg.startsWith(ignoreErrorName)) {
										if (ignoreErrorUrl.equals("All")) {
											isErrorRequest = false;
											flag = true;
											break;
										}
										if (errorMsg.indexOf(ignoreErrorUrl) > -1) {
											isErrorRequest = false;
											flag = true;
											break;
										}
									}
								}
								if (!flag) {
									isErrorRequest = true;
									rum.setErrorRequestCount(1);
									break;
								}
							}
						}
					}
				}
				if ((!data.isSlowRequest()) && (!isErrorRequest)) {
					rum.setNormalRequestCount(1);
				}
				if (data.isFrustrated()) {
					rum.setFrustratedRequestCount(1);
				}
				else if (data.isTolerating()) {
					rum.setToleratedRequestCount(1);
				}
				else {
					rum.setSatisfiedRequestCount(1);
				}
				rum.setRequestPerMinute(data.getRequestPerMinute());
				rum.setNormalPercentage(data.getNormalPercentage());
				rum.setSlowPercentage(data.getSlowPercentage());
				rum.setErrorPercentage(data.getErrorPercentage());
				rum.setUserSession(data.getUserSession());
				rum.setSslHandshakeTime(data.getSslHandshakeTime());
				if (pageType.equals("Page") || pageType.equals("IFrame")) {
					rum.setAppCacheTime(data.getAppCacheTime());
					rum.setRedirectionTime(data.getRedirectionTime());
					rum.setBrowserWaitTime(data.getBrowserWaitTime());
					rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
					rum.setPageIFrameRequestCount(1);
				}
				rum.setRUMData(data);

				// Stored after updating, so a newly created group summary is kept on every path.
				urlGroupSummary.put(groupName, rum);
				if (topNDDKeySet.contains(key)) {

					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// citySummary
				String city = data.getCity();
				if (!(city.equals("null") || city.trim().equals(""))) {
					rum = (RUMSummaryData)citySummary.get(cityName);
					if (rum == null) {
						rum = new RUMSummaryData();
					}
					if (requiredPageTypes.contains(pageType)) {
						rum.setRequestCount(1);
						rum.setPageLoadTime(pageLoadTime);
						rum.setFrontEndTime(data.getFrontEndtime());
						rum.setPageRenderingTime(data.getPageRenderTime());
						rum.setDocumentReadyTime(data.getDocumentReadyTime());
						rum.setDomDownloadTime(data.getDocumentDownloadTime());
						rum.setDomProcessingTime(data
								.getDocumentProcessingTime());
						rum.setFirstByteTime(data.getFirstByteTime());
						rum.setResponseAvailableTime(data.getResponseAvailableTime());
						rum.setNetworkTime(data.getServerConnectionTime());
						rum.setDNSLookUpTime(data.getDNSLookUpTime());
						rum.setTCPConnectionTime(data.getTCPConnectionTime());
						if (data.isSlowRequest()) {
							rum.setSlowRequestCount(1);
						}
						isErrorRequest = data.isErrorRequest();
						if (isErrorRequest) {
							if ((ignoreErrorMessage == null)
									|| ignoreErrorMessage.equals("None")) {
								rum.setErrorRequestCount(1);
							}
							else {
								StringTokenizer st = new StringTokenizer(
										errorMessage, "[]");
								while (st.hasMoreTokens()) {
									boolean flag = false;
									String errorMsg = st.nextToken();
									if (!errorMsg.equals(",")) {
										StringTokenizer st1 = new StringTokenizer(
												ignoreErrorMessage, ",");
										while (st1.hasMoreTokens()) {
											String ignoreErrorMsg = st1
													.nextToken();
											String ignoreErrorName = ignoreErrorMsg
													.substring(0, ignoreErrorMsg
															.indexOf(":"));
											String ignoreErrorUrl = ignoreErrorMsg
													.substring(ignoreErrorMsg
															.indexOf(":") + 1);
											if (errorMsg
													.startsWith(ignoreErrorName)) {
												if (ignoreErrorUrl
														.equals("All")) {
													isErrorRequest = false;
													flag = true;
													break;
												}
												if (errorMsg
														.indexOf(ignoreErrorUrl) > -1) {
													isErrorRequest = false;
													flag = true;
													break;
												}
											}
										}
										if (!flag) {
											isErrorRequest = true;
											rum.setErrorRequestCount(1);
											break;
										}
									}
								}
							}
						}
						if ((!data.isSlowRequest()) && (!isErrorRequest)) {
							rum.setNormalRequestCount(1);
						}
						if (data.isFrustrated()) {
							rum.setFrustratedRequestCount(1);
						}
						else if (data.isTolerating()) {
							rum.setToleratedRequestCount(1);
						}
						else {
							rum.setSatisfiedRequestCount(1);
						}
						rum.setRUMData(data);
						rum.setRequestPerMinute(data
								.getRequestPerMinute());
						rum.setNormalPercentage(data
								.getNormalPercentage());
						rum.setSlowPercentage(data.getSlowPercentage());
						rum.setErrorPercentage(data
								.getErrorPercentage());
						rum.setUserSession(data.getUserSession());
						rum.setSslHandshakeTime(data.getSslHandshakeTime());
						if (pageType.equals("Page") || pageType.equals("IFrame")) {
							rum.setAppCacheTime(data.getAppCacheTime());
							rum.setRedirectionTime(data.getRedirectionTime());
							rum.setBrowserWaitTime(data.getBrowserWaitTime());
							rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
							rum.setPageIFrameRequestCount(1);
						}
						// A city summary is stored only when the record is a required page type. A
						// new summary created for any other record is never placed in the table.
						citySummary.put(cityName, rum);
					}
				}
				if (topNDDKeySet.contains(key)) {
					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// regionSummary
				String region = data.getRegion();
				if (!(region.equals("null") || region.trim().equals(""))) {
					rum = (RUMSummaryData)regionSummary.get(regionName);
					if (rum == null) {
						rum = new RUMSummaryData();
					}
					if (requiredPageTypes.contains(pageType)) {
						rum.setRequestCount(1);
						rum.setPageLoadTime(pageLoadTime);
						rum.setFrontEndTime(data.getFrontEndtime());
						rum.setPageRenderingTime(data.getPageRenderTime());
						rum.setDocumentReadyTime(data.getDocumentReadyTime());
						rum.setDomDownloadTime(data.getDocumentDownloadTime());
						rum.setDomProcessingTime(data
								.getDocumentProcessingTime());
						rum.setFirstByteTime(data.getFirstByteTime());
						rum.setResponseAvailableTime(data.getResponseAvailableTime());
						rum.setNetworkTime(data.getServerConnectionTime());
						rum.setDNSLookUpTime(data.getDNSLookUpTime());
						rum.setTCPConnectionTime(data.getTCPConnectionTime());
						if (data.isSlowRequest()) {
							rum.setSlowRequestCount(1);
						}
						isErrorRequest = data.isErrorRequest();
						if (isErrorRequest) {
							if ((ignoreErrorMessage == null)
									|| ignoreErrorMessage.equals("None")) {
								rum.setErrorRequestCount(1);
							}
							else {
								StringTokenizer st = new StringTokenizer(
										errorMessage, "[]");
								while (st.hasMoreTokens()) {
									boolean flag = false;
									String errorMsg = st.nextToken();
									if (!errorMsg.equals(",")) {
										StringTokenizer st1 = new StringTokenizer(
												ignoreErrorMessage, ",");
										while (st1.hasMoreTokens()) {
											String ignoreErrorMsg = st1
													.nextToken();
											String ignoreErrorName = ignoreErrorMsg
													.substring(0, ignoreErrorMsg
															.indexOf(":"));
											String ignoreErrorUrl = ignoreErrorMsg
													.substring(ignoreErrorMsg
															.indexOf(":") + 1);
											if (errorMsg
													.startsWith(ignoreErrorName)) {
												if (ignoreErrorUrl
														.equals("All")) {
													isErrorRequest = false;
													flag = true;
													break;
												}
												if (errorMsg
														.indexOf(ignoreErrorUrl) > -1) {
													isErrorRequest = false;
													flag = true;
													break;
												}
											}
										}
										if (!flag) {
											isErrorRequest = true;
											rum.setErrorRequestCount(1);
											break;
										}
									}
								}
							}
						}
						if ((!data.isSlowRequest()) && (!isErrorRequest)) {
							rum.setNormalRequestCount(1);
						}
						if (data.isFrustrated()) {
							rum.setFrustratedRequestCount(1);
						}
						else if (data.isTolerating()) {
							rum.setToleratedRequestCount(1);
						}
						else {
							rum.setSatisfiedRequestCount(1);
						}
						rum.setRUMData(data);
						rum.setRequestPerMinute(data
								.getRequestPerMinute());
						rum.setNormalPercentage(data
								.getNormalPercentage());
						rum.setSlowPercentage(data.getSlowPercentage());
						rum.setErrorPercentage(data
								.getErrorPercentage());
						rum.setUserSession(data.getUserSession());
						rum.setSslHandshakeTime(data.getSslHandshakeTime());
						if (pageType.equals("Page") || pageType.equals("IFrame")) {
							rum.setAppCacheTime(data.getAppCacheTime());
							rum.setRedirectionTime(data.getRedirectionTime());
							rum.setBrowserWaitTime(data.getBrowserWaitTime());
							rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
							rum.setPageIFrameRequestCount(1);
						}
						regionSummary.put(regionName, rum);
					}
				}
				if (topNDDKeySet.contains(key)) {

					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// countrySummary
				String country = data.getCountry();
				if (!(country.equals("null") || country.trim().equals(""))) {
					rum = (RUMSummaryData)countrySummary.get(countryName);
					if (rum == null) {
						rum = new RUMSummaryData();
					}
					if (requiredPageTypes.contains(pageType)) {
						rum.setRequestCount(1);
						rum.setPageLoadTime(pageLoadTime);
						rum.setFrontEndTime(data.getFrontEndtime());
						rum.setPageRenderingTime(data.getPageRenderTime());
						rum.setDocumentReadyTime(data.getDocumentReadyTime());
						rum.setDomDownloadTime(data.getDocumentDownloadTime());
						rum.setDomProcessingTime(data
								.getDocumentProcessingTime());
						rum.setFirstByteTime(data.getFirstByteTime());
						rum.setResponseAvailableTime(data.getResponseAvailableTime());
						rum.setNetworkTime(data.getServerConnectionTime());
						rum.setDNSLookUpTime(data.getDNSLookUpTime());
						rum.setTCPConnectionTime(data.getTCPConnectionTime());
						if (data.isSlowRequest()) {
							rum.setSlowRequestCount(1);
						}
						isErrorRequest = data.isErrorRequest();
						if (isErrorRequest) {
							if ((ignoreErrorMessage == null)
									|| ignoreErrorMessage.equals("None")) {
								rum.setErrorRequestCount(1);
							}
							else {
								StringTokenizer st = new StringTokenizer(
										errorMessage, "[]");
								while (st.hasMoreTokens()) {
									boolean flag = false;
									String errorMsg = st.nextToken();
									if (!errorMsg.equals(",")) {
										StringTokenizer st1 = new StringTokenizer(
												ignoreErrorMessage, ",");
										while (st1.hasMoreTokens()) {
											String ignoreErrorMsg = st1
													.nextToken();
											String ignoreErrorName = ignoreErrorMsg
													.substring(0, ignoreErrorMsg
															.indexOf(":"));
											String ignoreErrorUrl = ignoreErrorMsg
													.substring(ignoreErrorMsg
															.indexOf(":") + 1);
											if (errorMsg
													.startsWith(ignoreErrorName)) {
												if (ignoreErrorUrl
														.equals("All")) {
													isErrorRequest = false;
													flag = true;
													break;
												}
												if (errorMsg
														.indexOf(ignoreErrorUrl) > -1) {
													isErrorRequest = false;
													flag = true;
													break;
												}
											}
										}
										if (!flag) {
											isErrorRequest = true;
											rum.setErrorRequestCount(1);
											break;
										}
									}
								}
							}
						}
						if ((!data.isSlowRequest()) && (!isErrorRequest)) {
							rum.setNormalRequestCount(1);
						}
						if (data.isFrustrated()) {
							rum.setFrustratedRequestCount(1);
						}
						else if (data.isTolerating()) {
							rum.setToleratedRequestCount(1);
						}
						else {
							rum.setSatisfiedRequestCount(1);
						}
						rum.setRUMData(data);
						rum.setRequestPerMinute(data
								.getRequestPerMinute());
						rum.setNormalPercentage(data
								.getNormalPercentage());
						rum.setSlowPercentage(data.getSlowPercentage());
						rum.setErrorPercentage(data
								.getErrorPercentage());
						rum.setUserSession(data.getUserSession());
						rum.setSslHandshakeTime(data.getSslHandshakeTime());
						if (pageType.equals("Page") || pageType.equals("IFrame")) {
							rum.setAppCacheTime(data.getAppCacheTime());
							rum.setRedirectionTime(data.getRedirectionTime());
							rum.setBrowserWaitTime(data.getBrowserWaitTime());
							rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
							rum.setPageIFrameRequestCount(1);
						}
						countrySummary.put(countryName, rum);
					}
				}
				if (topNDDKeySet.contains(key)) {

					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// browserSummary
				rum = (RUMSummaryData)browserSummary.get(browserName);
				if (rum == null) {
					rum = new RUMSummaryData();
				}
				if (requiredPageTypes.contains(pageType)) {
					rum.setRequestCount(1);
					rum.setPageLoadTime(pageLoadTime);
					rum.setFrontEndTime(data.getFrontEndtime());
					rum.setPageRenderingTime(data.getPageRenderTime());
					rum.setDocumentReadyTime(data.getDocumentReadyTime());
					rum.setDomDownloadTime(data.getDocumentDownloadTime());
					rum.setDomProcessingTime(data.getDocumentProcessingTime());
					rum.setFirstByteTime(data.getFirstByteTime());
					rum.setResponseAvailableTime(data.getResponseAvailableTime());
					rum.setNetworkTime(data.getServerConnectionTime());
					rum.setDNSLookUpTime(data.getDNSLookUpTime());
					rum.setTCPConnectionTime(data.getTCPConnectionTime());
					if (data.isSlowRequest()) {
						rum.setSlowRequestCount(1);
					}
					isErrorRequest = data.isErrorRequest();
					if (isErrorRequest) {
						if ((ignoreErrorMessage == null)
								|| ignoreErrorMessage.equals("None")) {
							rum.setErrorRequestCount(1);
						}
						else {
							StringTokenizer st = new StringTokenizer(
									errorMessage, "[]");
							while (st.hasMoreTokens()) {
								boolean flag = false;
								String errorMsg = st.nextToken();
								if (!errorMsg.equals(",")) {
									StringTokenizer st1 = new StringTokenizer(
											ignoreErrorMessage, ",");
									while (st1.hasMoreTokens()) {
										String ignoreErrorMsg = st1.nextToken();
										String ignoreErrorName = ignoreErrorMsg
												.substring(0, ignoreErrorMsg
														.indexOf(":"));
										String ignoreErrorUrl = ignoreErrorMsg
												.substring(ignoreErrorMsg
														.indexOf(":") + 1);
										if (errorMsg
												.startsWith(ignoreErrorName)) {
											if (ignoreErrorUrl.equals("All")) {
												isErrorRequest = false;
												flag = true;
												break;
											}
											if (errorMsg
													.indexOf(ignoreErrorUrl) > -1) {
												isErrorRequest = false;
												flag = true;
												break;
											}
										}
									}
									if (!flag) {
										isErrorRequest = true;
										rum.setErrorRequestCount(1);
										break;
									}
								}
							}
						}
					}
					if ((!data.isSlowRequest()) && (!isErrorRequest)) {
						rum.setNormalRequestCount(1);
					}
					if (data.isFrustrated()) {
						rum.setFrustratedRequestCount(1);
					}
					else if (data.isTolerating()) {
						rum.setToleratedRequestCount(1);
					}
					else {
						rum.setSatisfiedRequestCount(1);
					}
					rum.setRUMData(data);
					rum.setRequestPerMinute(data.getRequestPerMinute());
					rum.setNormalPercentage(data.getNormalPercentage());
					rum.setSlowPercentage(data.getSlowPercentage());
					rum.setErrorPercentage(data.getErrorPercentage());
					rum.setUserSession(data.getUserSession());
					rum.setSslHandshakeTime(data.getSslHandshakeTime());
					if (pageType.equals("Page") || pageType.equals("IFrame")) {
						rum.setAppCacheTime(data.getAppCacheTime());
						rum.setRedirectionTime(data.getRedirectionTime());
						rum.setBrowserWaitTime(data.getBrowserWaitTime());
						rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
						rum.setPageIFrameRequestCount(1);
					}
					browserSummary.put(browserName, rum);
				}
				if (topNDDKeySet.contains(key)) {

					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// deviceSummary
				rum = (RUMSummaryData)deviceSummary.get(deviceName);
				if (rum == null) {
					rum = new RUMSummaryData();
				}
				if (requiredPageTypes.contains(pageType)) {
					rum.setRequestCount(1);
					rum.setPageLoadTime(pageLoadTime);
					rum.setFrontEndTime(data.getFrontEndtime());
					rum.setPageRenderingTime(data.getPageRenderTime());
					rum.setDocumentReadyTime(data.getDocumentReadyTime());
					rum.setDomDownloadTime(data.getDocumentDownloadTime());
					rum.setDomProcessingTime(data.getDocumentProcessingTime());
					rum.setFirstByteTime(data.getFirstByteTime());
					rum.setResponseAvailableTime(data.getResponseAvailableTime());
					rum.setNetworkTime(data.getServerConnectionTime());
					rum.setDNSLookUpTime(data.getDNSLookUpTime());
					rum.setTCPConnectionTime(data.getTCPConnectionTime());
					if (data.isSlowRequest()) {
						rum.setSlowRequestCount(1);
					}
					isErrorRequest = data.isErrorRequest();
					if (isErrorRequest) {
						if ((ignoreErrorMessage == null)
								|| ignoreErrorMessage.equals("None")) {
							rum.setErrorRequestCount(1);
						}
						else {
							StringTokenizer st = new StringTokenizer(
									errorMessage, "[]");
							while (st.hasMoreTokens()) {
								boolean flag = false;
								String errorMsg = st.nextToken();
								if (!errorMsg.equals(",")) {
									StringTokenizer st1 = new StringTokenizer(
											ignoreErrorMessage, ",");
									while (st1.hasMoreTokens()) {
										String ignoreErrorMsg = st1.nextToken();
										String ignoreErrorName = ignoreErrorMsg
												.substring(0, ignoreErrorMsg
														.indexOf(":"));
										String ignoreErrorUrl = ignoreErrorMsg
												.substring(ignoreErrorMsg
														.indexOf(":") + 1);
										if (errorMsg
												.startsWith(ignoreErrorName)) {
											if (ignoreErrorUrl.equals("All")) {
												isErrorRequest = false;
												flag = true;
												break;
											}
											if (errorMsg.indexOf(ignoreErrorUrl) > -1) {
												isErrorRequest = false;
												flag = true;
												break;
											}
										}
									}
									if (!flag) {
										isErrorRequest = true;
										rum.setErrorRequestCount(1);
										break;
									}
								}
							}
						}
					}
					if ((!data.isSlowRequest()) && (!isErrorRequest)) {
						rum.setNormalRequestCount(1);
					}
					if (data.isFrustrated()) {
						rum.setFrustratedRequestCount(1);
					}
					else if (data.isTolerating()) {
						rum.setToleratedRequestCount(1);
					}
					else {
						rum.setSatisfiedRequestCount(1);
					}
					rum.setRUMData(data);
					rum.setRequestPerMinute(data.getRequestPerMinute());
					rum.setNormalPercentage(data.getNormalPercentage());
					rum.setSlowPercentage(data.getSlowPercentage());
					rum.setErrorPercentage(data.getErrorPercentage());
					rum.setUserSession(data.getUserSession());
					rum.setSslHandshakeTime(data.getSslHandshakeTime());
					if (pageType.equals("Page") || pageType.equals("IFrame")) {
						rum.setAppCacheTime(data.getAppCacheTime());
						rum.setRedirectionTime(data.getRedirectionTime());
						rum.setBrowserWaitTime(data.getBrowserWaitTime());
						rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
						rum.setPageIFrameRequestCount(1);
					}
					deviceSummary.put(deviceName, rum);
				}
				if (topNDDKeySet.contains(key)) {

					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// pageTypeSummary
				rum = (RUMSummaryData)pageTypeSummary.get(pageType);
				if (rum == null) {
					rum = new RUMSummaryData();
				}
				rum.setRequestCount(1);
				rum.setPageLoadTime(pageLoadTime);
				rum.setFrontEndTime(data.getFrontEndtime());
				rum.setPageRenderingTime(data.getPageRenderTime());
				rum.setDocumentReadyTime(data.getDocumentReadyTime());
				rum.setDomDownloadTime(data.getDocumentDownloadTime());
				rum.setDomProcessingTime(data.getDocumentProcessingTime());
				rum.setFirstByteTime(data.getFirstByteTime());
				rum.setResponseAvailableTime(data.getResponseAvailableTime());
				rum.setNetworkTime(data.getServerConnectionTime());
				rum.setDNSLookUpTime(data.getDNSLookUpTime());
				rum.setTCPConnectionTime(data.getTCPConnectionTime());
				if (data.isSlowRequest()) {
					rum.setSlowRequestCount(1);
				}
				isErrorRequest = data.isErrorRequest();
				if (isErrorRequest) {
					if ((ignoreErrorMessage == null)
							|| ignoreErrorMessage.equals("None")) {
						rum.setErrorRequestCount(1);
					}
					else {
						StringTokenizer st = new StringTokenizer(
								errorMessage, "[]");
						while (st.hasMoreTokens()) {
							boolean flag = false;
							String errorMsg = st.nextToken();
							if (!errorMsg.equals(",")) {
								StringTokenizer st1 = new StringTokenizer(
										ignoreErrorMessage, ",");
								while (st1.hasMoreTokens()) {
									String ignoreErrorMsg = st1.nextToken();
									String ignoreErrorName = ignoreErrorMsg
											.substring(0, ignoreErrorMsg
													.indexOf(":"));
									String ignoreErrorUrl = ignoreErrorMsg
											.substring(ignoreErrorMsg
													.indexOf(":") + 1);
									if (errorMsg.startsWith(ignoreErrorName)) {
										if (ignoreErrorUrl.equals("All")) {
											isErrorRequest = false;
											flag = true;
											break;
										}
										if (errorMsg
												.indexOf(ignoreErrorUrl) > -1) {
											isErrorRequest = false;
											flag = true;
											break;
										}
									}
								}
								if (!flag) {
									isErrorRequest = true;
									rum.setErrorRequestCount(1);
									break;
								}
							}
						}
					}
				}
				if ((!data.isSlowRequest()) && (!isErrorRequest)) {
					rum.setNormalRequestCount(1);
				}
				if (data.isFrustrated()) {
					rum.setFrustratedRequestCount(1);
				}
				else if (data.isTolerating()) {
					rum.setToleratedRequestCount(1);
				}
				else {
					rum.setSatisfiedRequestCount(1);
				}
				rum.setRUMData(data);
				rum.setRequestPerMinute(data.getRequestPerMinute());
				rum.setNormalPercentage(data.getNormalPercentage());
				rum.setSlowPercentage(data.getSlowPercentage());
				rum.setErrorPercentage(data.getErrorPercentage());
				rum.setUserSession(data.getUserSession());
				rum.setSslHandshakeTime(data.getSslHandshakeTime());
				if (pageType.equals("Page") || pageType.equals("IFrame")) {
					rum.setAppCacheTime(data.getAppCacheTime());
					rum.setRedirectionTime(data.getRedirectionTime());
					rum.setBrowserWaitTime(data.getBrowserWaitTime());
					rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
					rum.setPageIFrameRequestCount(1);
				}
				pageTypeSummary.put(pageType, rum);
				if (topNDDKeySet.contains(key)) {

					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
				}
				// keyTransactionSummary
				boolean urlMatches = false;
				String descriptorName = null;
				String url = data.getUrlString();
				if (EgRUMBase.keyTransactionPatterns.containsKey(reportingName)) {
					ArrayList patternList = (ArrayList)EgRUMBase.keyTransactionPatterns.get(reportingName);
					for (int pl = 0; pl < patternList.size(); pl++) {
						String urlPattern = (String)patternList.get(pl);
						if (urlPattern != null) {
							// Entries are "name:pattern" or "name=pattern". The colon is searched
							// for first, so an entry containing both delimiters splits at its
							// first colon wherever the '=' is.
							if (urlPattern.indexOf(":") > -1) {
								descriptorName = urlPattern.substring(0,
										urlPattern.indexOf(":"));
								String value = urlPattern.substring(urlPattern
										.indexOf(":") + 1);
								// The first matching pattern wins and its name becomes
								// descriptorName. If no pattern matches, urlMatches stays false
								// and descriptorName is unused.
								boolean flag = patternMatch(url, value);
								if (flag) {
									urlMatches = true;
									break;
								}
							}
							else if (urlPattern.indexOf("=") > -1) {
								descriptorName = urlPattern.substring(0,
										urlPattern.indexOf("="));
								String value = urlPattern
										.substring(urlPattern.indexOf("=") + 1);
								boolean flag = patternMatch(url, value);
								if (flag) {
									urlMatches = true;
									break;
								}
							}
						}
					}
				}
				// Key transaction summaries count every matching record whatever its page type.
				// They always receive the drill-down row, not only for top-N keys.
				if (urlMatches) {
					rum = (RUMSummaryData)keyTransactionSummary
							.get(descriptorName);
					if (rum == null) {
						rum = new RUMSummaryData();
					}
					rum.setDDData(aList);
					rum.setDDResourceData(rscList);
					rum.setRequestCount(1);
					rum.setPageLoadTime(pageLoadTime);
					rum.setFrontEndTime(data.getFrontEndtime());
					rum.setPageRenderingTime(data.getPageRenderTime());
					rum.setDocumentReadyTime(data.getDocumentReadyTime());
					rum.setDomDownloadTime(data.getDocumentDownloadTime());
					rum.setDomProcessingTime(data.getDocumentProcessingTime());
					rum.setFirstByteTime(data.getFirstByteTime());
					rum.setResponseAvailableTime(data.getResponseAvailableTime());
					rum.setNetworkTime(data.getServerConnectionTime());
					rum.setDNSLookUpTime(data.getDNSLookUpTime());
					rum.setTCPConnectionTime(data.getTCPConnectionTime());
					if (data.isSlowRequest()) {
						rum.setSlowRequestCount(1);
					}
					isErrorRequest = data.isErrorRequest();
					if (isErrorRequest) {
						if ((ignoreErrorMessage == null)
								|| ignoreErrorMessage.equals("None")) {
							rum.setErrorRequestCount(1);
						}
						else {
							StringTokenizer st = new StringTokenizer(
									errorMessage, "[]");
							while (st.hasMoreTokens()) {
								boolean flag = false;
								String errorMsg = st.nextToken();
								if (!errorMsg.equals(",")) {
									StringTokenizer st1 = new StringTokenizer(
											ignoreErrorMessage, ",");
									while (st1.hasMoreTokens()) {
										String ignoreErrorMsg = st1.nextToken();
										String ignoreErrorName = ignoreErrorMsg
												.substring(0, ignoreErrorMsg
														.indexOf(":"));
										String ignoreErrorUrl = ignoreErrorMsg
												.substring(ignoreErrorMsg
														.indexOf(":") + 1);
										if (errorMsg.startsWith(ignoreErrorName)) {
											if (ignoreErrorUrl.equals("All")) {
												isErrorRequest = false;
												flag = true;
												break;
											}
											if (errorMsg.indexOf(ignoreErrorUrl) > -1) {
												isErrorRequest = false;
												flag = true;
												break;
											}
										}
									}
									if (!flag) {
										isErrorRequest = true;
										rum.setErrorRequestCount(1);
										break;
									}
								}
							}
						}
					}
					if ((!data.isSlowRequest()) && (!isErrorRequest)) {
						rum.setNormalRequestCount(1);
					}
					if (data.isFrustrated()) {
						rum.setFrustratedRequestCount(1);
					}
					else if (data.isTolerating()) {
						rum.setToleratedRequestCount(1);
					}
					else {
						rum.setSatisfiedRequestCount(1);
					}
					rum.setRUMData(data);
					rum.setRequestPerMinute(data.getRequestPerMinute());
					rum.setNormalPercentage(data.getNormalPercentage());
					rum.setSlowPercentage(data.getSlowPercentage());
					rum.setErrorPercentage(data.getErrorPercentage());
					rum.setUserSession(data.getUserSession());
					rum.setSslHandshakeTime(data.getSslHandshakeTime());
					if (pageType.equals("Page") || pageType.equals("IFrame")) {
						rum.setAppCacheTime(data.getAppCacheTime());
						rum.setRedirectionTime(data.getRedirectionTime());
						rum.setBrowserWaitTime(data.getBrowserWaitTime());
						rum.setBrowserInitialReqTime(data.getBrowserInitialReqTime());
						rum.setPageIFrameRequestCount(1);
					}
					keyTransactionSummary.put(descriptorName, rum);
				}
			}

			// Outer keys read by callers. The city table is stored under "entireLocation" because
			// its keys hold the full country:region:city path.
			Hashtable summarizedData = new Hashtable();
			summarizedData.put("application", applicationSummary);
			summarizedData.put("group", urlGroupSummary);
			summarizedData.put("entireLocation", citySummary);
			summarizedData.put("region", regionSummary);
			summarizedData.put("country", countrySummary);
			summarizedData.put("browser", browserSummary);
			summarizedData.put("device", deviceSummary);
			summarizedData.put("pageType", pageTypeSummary);
			summarizedData.put("keyTransaction", keyTransactionSummary);
			return summarizedData;
		}
		catch (Exception e) {
			EgRUMBase.logger.error("[" + reportingName + "] Exception in summarizedData method " + e.getMessage());
			EgRUMBase.logger.trace("[" + reportingName + "] Exception in summarizedData method " , e);
			return null;
		}
	}

	/**
	 * Wildcard match of a URL against a pattern where '*' stands for any run of characters,
	 * including none.
	 */
	private boolean patternMatch(String outString, String searchString) {

		// A lone "*" matches everything, including an empty URL.
		if (searchString.equals("*")) {
			return true;
		}
		// Without any '*', the pattern must equal the URL ignoring case. Wildcard patterns, by
		// contrast, are compared case-sensitively below.
		int ir = searchString.indexOf("*");
		if (ir < 0) {
			return outString.equalsIgnoreCase(searchString);
		}
		boolean flag = false;
		boolean startsWithCond = false;
		boolean endsWithCond = false;
		// A pattern that does not begin with '*' is anchored to the start of the URL, and one that
		// does not end with '*' is anchored to the end.
		if (!searchString.startsWith("*")) {
			startsWithCond = true;
		}
		if (!searchString.endsWith("*")) {
			endsWithCond = true;
		}
		// The literal pieces between asterisks. A pattern made only of asterisks, such as "**",
		// yields no pieces and never matches.
		StringTokenizer st = new StringTokenizer(searchString, "*");
		int count = st.countTokens();
		if (count <= 0) {
			return false;
		}
		String newString = outString;
		String patterns[] = new String[count];
		for (int i = 0; i < count; i++) {
			patterns[i] = st.nextToken();
		}

		int index = 0;
		if (startsWithCond && !newString.startsWith(patterns[0])) {
			return false;
		}
		if (endsWithCond && !newString.endsWith(patterns[count - 1])) {
			return false;
		}
		String s1 = null;
		// Each piece must occur after the end of the previous one. For "/shop/cart/view", "/shop/"
		// is found at 0, leaving "cart/view", and "/view" is then found at 4, so the match
		// succeeds.
		for (int j = 0; j < count; j++) {
			s1 = patterns[j];
			if ((index = newString.indexOf(s1)) == -1) {
				return false;
			}
			flag = true;
			index += s1.length();
			newString = newString.substring(index);
		}
		// True here because at least one piece was found, and every piece must have been found to
		// reach this line.
		return flag;

	}
}
