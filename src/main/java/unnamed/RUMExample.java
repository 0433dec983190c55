/*
 * Builds four RUMMeasureData records keyed by their keys, registers one key transaction pattern
 * for the reporting name "demo", and hands records, keys, page types and one error entry to
 * RUMMeasureCategory.computeSummarizedData. The result is read as a table of tables, looked up by
 * each name in TABLES and printed in key order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * Summarizes a small batch of RUM records and prints the counts of every table. Run it as
 * README says.
 */
public class RUMExample {

	private static final String[] TABLES = { "application", "group", "entireLocation", "region",
			"country", "browser", "device", "pageType", "keyTransaction" };

	public static void main(String[] args) {
		ArrayList patterns = new ArrayList();
		patterns.add("Checkout:*/cart/checkout");
		EgRUMBase.keyTransactionPatterns.put("demo", patterns);

		Hashtable all = new Hashtable();
		// With the slow time of 2000 ms, r1 at 800 ms is satisfied and not slow.
		add(all, record("r1", "Shop", "Cart", "Page", "Chrome", "Desktop", "Austin",
				"http://shop/cart/checkout", 800, "", "None"));
		// r2 at 3000 ms is slow and tolerating, since 3000 is above 2000 and at most 4 × 2000 =
		// 8000; its city is left empty.
		add(all, record("r2", "Shop", "Cart", "Ajax", "Chrome", "Desktop", "",
				"http://shop/api/cart", 3000, "", "None"));
		// Two errors: the rule ignores the TypeError, so the RangeError still makes it an error.
		add(all, record("r3", "Blog", "Posts", "Page", "Firefox", "Mobile", "Austin",
				"http://blog/post/1", 9000, "[TypeError in ads.js],[RangeError in post.js]",
				"TypeError:All"));
		// r3's 9000 ms is above 8000 and so frustrated; r4 at 1500 ms is satisfied, yet its
		// non-empty error message still makes isErrorRequest true.
		add(all, record("r4", "Blog", "Posts", "Page", "Firefox", "Desktop", "Dallas",
				"http://blog/", 1500, "[TypeError in ads.js]", "TypeError:ads.js"));

		Hashtable allError = new Hashtable();
		allError.put("e1", new RumErrorData("e1", "RangeError in post.js", "post.js", 12, 4));
		Hashtable guidTable = new Hashtable();
		// The set holds every record key, r1 to r4.
		guidTable.put("topNDDKeys", new HashSet(all.keySet()));
		ArrayList pageTypes = new ArrayList();
		pageTypes.add("Page");
		pageTypes.add("Ajax");

		Hashtable result = new RUMMeasureCategory().computeSummarizedData(all, guidTable,
				"demo", pageTypes, allError);
		for (String name : TABLES) {
			System.out.println(name);
			// Copying the Hashtable into a TreeMap prints the rows sorted by key.
			TreeMap table = new TreeMap((Hashtable)result.get(name));
			for (Object key : table.keySet()) {
				RUMSummaryData s = (RUMSummaryData)table.get(key);
				System.out.printf("  %-18s requests=%d normal=%d slow=%d error=%d"
						+ " satisfied=%d tolerated=%d frustrated=%d page/iframe=%d"
						+ " pageLoad=%.0f frontEnd=%.0f sessions=%d%n", key,
						s.getRequestCount(), s.getNormalRequestCount(), s.getSlowRequestCount(),
						s.getErrorRequestCount(), s.getSatisfiedRequestCount(),
						s.getToleratedRequestCount(), s.getFrustratedRequestCount(),
						s.getPageIFrameRequestCount(), s.getPageLoadTime(), s.getFrontEndTime(),
						s.getUserSessionCount());
			}
		}
	}

	/**
	 * A record in US/Texas with a slow time of 2000 ms, a front-end time of a tenth of its page
	 * load time, and the session "s-" + its application.
	 */
	private static RUMMeasureData record(String key, String app, String group, String pageType,
			String browser, String device, String city, String url, double pageLoadTime,
			String errors, String ignore) {
		RUMMeasureData d = new RUMMeasureData();
		d.setKey(key);
		d.setApplicationName(app);
		d.setGroupName(group);
		d.setPageType(pageType);
		d.setBrowser(browser);
		d.setDevice(device);
		d.setCountry("US");
		d.setRegion("Texas");
		d.setCity(city);
		d.setUrlString(url);
		d.setSlowTime(2000);
		d.setPageLoadTime(pageLoadTime);
		// E.g. r1's 800 ms load gives a front-end time of 80 ms.
		d.setFrontEndtime(pageLoadTime / 10);
		d.setUserSession("s-" + app);
		d.setErrorMessage(errors);
		d.setIgnoreErrorMessage(ignore);
		return d;
	}

	private static void add(Hashtable all, RUMMeasureData d) {
		all.put(d.getKey(), d);
	}
}
