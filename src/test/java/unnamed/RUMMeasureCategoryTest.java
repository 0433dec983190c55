/*
 * Exercises RUMMeasureCategory.computeSummarizedData with small batches of RUMMeasureData built by
 * rec, which share one app, location, slow time and checkout URL unless a test overrides them. run
 * keys the records into a table, lists every key as a top-N drill-down key, and returns the
 * result, a table of summary tables that table, entry, only and counts read back. Tests compare
 * per-category request counts against hand-traced expectations. Key transaction patterns live in a
 * static map on EgRUMBase, so patterns() resets it before each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class RUMMeasureCategoryTest {

	/**
	 * Names of the summary tables the result must hold, exactly these nine keys, as checked in
	 * summarizesBatchIntoNineTables.
	 */
	private static final String[] TABLES = { "application", "group", "entireLocation", "region",
			"country", "browser", "device", "pageType", "keyTransaction" };

	@BeforeEach
	void patterns() {
		// The map is static and shared, so clearing it stops patterns from one test leaking into
		// the next; the "rep" key matches the name passed to computeSummarizedData in run.
		EgRUMBase.keyTransactionPatterns.clear();
		EgRUMBase.keyTransactionPatterns.put("rep",
				new ArrayList(List.of("Checkout:*/checkout", "Login=*/login")));
	}

	/**
	 * A Page record of app "Shop" in US/Texas/Austin on the checkout key transaction, with a slow
	 * time of 1000.
	 */
	private static RUMMeasureData rec(String key, double pageLoadTime, String errors,
			String ignore) {
		RUMMeasureData d = new RUMMeasureData();
		d.setKey(key);
		d.setApplicationName("Shop");
		d.setPageType("Page");
		d.setCountry("US");
		d.setRegion("Texas");
		d.setCity("Austin");
		d.setUrlString("http://shop/cart/checkout");
		d.setSlowTime(1000);
		d.setPageLoadTime(pageLoadTime);
		d.setErrorMessage(errors);
		d.setIgnoreErrorMessage(ignore);
		return d;
	}

	private static RUMMeasureData rec(String key) {
		// A page load time of 500 is below the slow time of 1000, so the default record is normal,
		// with no errors.
		return rec(key, 500, "", "None");
	}

	private static Hashtable run(List<String> pageTypes, RUMMeasureData... records) {
		Hashtable all = new Hashtable();
		for (RUMMeasureData d : records) {
			// Records are keyed by their key, so two records with the same key would leave only
			// the later one.
			all.put(d.getKey(), d);
		}
		Hashtable guids = new Hashtable();
		// Every record key is a top-N key, so every record can reach the drill-down data read in
		// countedErrorAfterAnIgnoredOneMakesTheRequestAnErrorOnly.
		guids.put("topNDDKeys", new HashSet(all.keySet()));
		Hashtable result = new RUMMeasureCategory().computeSummarizedData(all, guids, "rep",
				new ArrayList(pageTypes), new Hashtable());
		assertNotNull(result);
		return result;
	}

	private static Hashtable run(RUMMeasureData... records) {
		return run(List.of("Page", "Ajax"), records);
	}

	private static Hashtable table(Hashtable result, String name) {
		return (Hashtable)result.get(name);
	}

	private static RUMSummaryData entry(Hashtable result, String table, String key) {
		return (RUMSummaryData)table(result, table).get(key);
	}

	private static RUMSummaryData only(Hashtable result, String table) {
		// Returns an arbitrary entry, so it is meaningful only for tables that hold a single
		// entry.
		return (RUMSummaryData)table(result, table).values().iterator().next();
	}

	/** Requests, normal, slow, error, satisfied, tolerated, frustrated, Page/IFrame. */
	private static List<Integer> counts(RUMSummaryData s) {
		return List.of(s.getRequestCount(), s.getNormalRequestCount(), s.getSlowRequestCount(),
				s.getErrorRequestCount(), s.getSatisfiedRequestCount(),
				s.getToleratedRequestCount(), s.getFrustratedRequestCount(),
				s.getPageIFrameRequestCount());
	}

	/** Each table of a one-record batch must hold one entry with these normal/slow/error counts. */
	private static void assertEveryTable(Hashtable result, int normal, int slow, int error) {
		for (String t : TABLES) {
			assertEquals(1, table(result, t).size(), t);
			// With one request, comparing only requests, normal, slow and error keeps the
			// satisfaction counts out of these checks.
			assertEquals(List.of(1, normal, slow, error), counts(only(result, t)).subList(0, 4), t);
		}
	}

	@Test
	void summarizesBatchIntoNineTables() {
		RUMMeasureData shop = rec("r1");
		shop.setFrontEndtime(50);
		shop.setUserSession("s1");
		RUMMeasureData ajax = rec("r2", 3000, "", "None");
		ajax.setPageType("Ajax");
		ajax.setUrlString("http://shop/api");
		ajax.setFrontEndtime(300);
		ajax.setUserSession("s1");
		RUMMeasureData blog = rec("r3", 5000, "[TypeError in x.js]", "None");
		blog.setApplicationName("Blog");
		blog.setUserSession("s2");
		Hashtable result = run(shop, ajax, blog);

		assertEquals(Set.of(TABLES), result.keySet());
		// Shop holds r1, which is normal and a Page, and r2, which is slow and an Ajax call,
		// giving 2 requests, 1 normal, 1 slow, 1 satisfied, 1 tolerated and 1 Page.
		assertEquals(List.of(2, 1, 1, 0, 1, 1, 0, 1), counts(entry(result, "application", "Shop")));
		assertEquals(List.of(1, 0, 1, 1, 0, 0, 1, 1), counts(entry(result, "application", "Blog")));
		// The city table sums both applications: 2+1 requests, and 1+1 slow, since the erroring
		// Blog record is counted as slow as well as error.
		assertEquals(List.of(3, 1, 2, 1, 1, 1, 1, 2), counts(only(result, "entireLocation")));
		assertEquals(List.of(1, 0, 1, 0, 0, 1, 0, 0), counts(entry(result, "pageType", "Ajax")));
		// Only r1 and r3 have the checkout URL; r2's /api URL matches no pattern, so it stays out
		// of the key transaction table.
		assertEquals(List.of(2, 1, 1, 1, 1, 0, 1, 2), counts(only(result, "keyTransaction")));
		assertEquals(350.0, entry(result, "application", "Shop").getFrontEndTime());
		// r1 and r2 share session s1, so the three records give two distinct sessions.
		assertEquals(2, only(result, "entireLocation").getUserSessionCount());
	}

	@Nested
	class IgnoreRules {

		@Test
		void errorIgnoredByALaterEntryOfTheSameNameIsNotCounted() {
			Hashtable result = run(rec("r1", 500, "[TypeError in b.js]",
					"TypeError:a.js,TypeError:b.js"));
			assertEveryTable(result, 1, 0, 0);
		}

		@Test
		void errorWhoseNameMatchesButUrlDoesNotIsCounted() {
			Hashtable result = run(rec("r1", 500, "[TypeError in c.js]", "TypeError:a.js"));
			assertEveryTable(result, 0, 0, 1);
		}

		@Test
		void countedErrorAfterAnIgnoredOneMakesTheRequestAnErrorOnly() {
			// All as the url ignores TypeError wherever it occurs, but the RangeError still makes
			// the request an error.
			Hashtable result = run(rec("r1", 500, "[TypeError in a.js],[RangeError in b.js]",
					"TypeError:All"));
			assertEveryTable(result, 0, 0, 1);
			ArrayList row = (ArrayList)entry(result, "application", "Shop").getDDData().get(0);
			// Column 11 of the drill-down row holds the request status.
			assertEquals("Error", row.get(11));
			assertFalse(row.contains("Healthy"));
		}

		@Test
		void slowRequestWithOnlyIgnoredErrorsIsSlowInEveryTable() {
			Hashtable result = run(rec("r1", 3000, "[TypeError in a.js]", "TypeError:a.js"));
			assertEveryTable(result, 0, 1, 0);
		}
	}

	@Test
	void keyTransactionPatternsUseEitherSeparatorAndWildcards() {
		RUMMeasureData login = rec("r2");
		login.setUrlString("http://shop/login");
		RUMMeasureData past = rec("r3");
		past.setUrlString("http://shop/checkout/done");
		// past ends in /checkout/done rather than /checkout, so it matches neither pattern and
		// each transaction counts one request.
		Hashtable result = run(rec("r1"), login, past);

		assertEquals(Set.of("Checkout", "Login"), table(result, "keyTransaction").keySet());
		assertEquals(1, entry(result, "keyTransaction", "Checkout").getRequestCount());
		assertEquals(1, entry(result, "keyTransaction", "Login").getRequestCount());
	}

	@Nested
	class Cities {

		@Test
		void blankOrNullCityStaysOutOfTheCityTableOnly() {
			RUMMeasureData blank = rec("r2");
			blank.setCity(" ");
			RUMMeasureData nullText = rec("r3");
			nullText.setCity("null");
			Hashtable result = run(rec("r1"), blank, nullText);

			assertEquals(Set.of("US:Texas:Austin"), table(result, "entireLocation").keySet());
			assertEquals(1, entry(result, "entireLocation", "US:Texas:Austin").getRequestCount());
			// Region and country tables still count all three records; only the city table drops
			// the blank and "null" cities.
			assertEquals(3, entry(result, "region", "US:Texas").getRequestCount());
		}

		@Test
		void cityTableAddsPageTimesOnlyForPagesAndKeepsItsRecords() {
			RUMMeasureData page = rec("r1");
			page.setAppCacheTime(10);
			RUMMeasureData ajax = rec("r2");
			ajax.setPageType("Ajax");
			ajax.setAppCacheTime(100);
			Hashtable result = run(page, ajax);

			RUMSummaryData city = entry(result, "entireLocation", "US:Texas:Austin");
			assertEquals(1, city.getPageIFrameRequestCount());
			// Only the Page record's 10 is summed; the Ajax record's 100 is not, though both
			// records are kept.
			assertEquals(10.0, city.getAppCacheTime());
			assertEquals(2, city.getRUMData().size());
		}
	}

	@Test
	void onlyRequiredPageTypesFeedTheFilteredTables() {
		RUMMeasureData ajax = rec("r2");
		ajax.setPageType("Ajax");
		Hashtable result = run(List.of("Page"), rec("r1"), ajax);

		for (String t : List.of("application", "entireLocation", "region", "country", "browser",
				"device")) {
			assertEquals(1, table(result, t).size(), t);
			assertEquals(1, only(result, t).getRequestCount(), t);
		}
		// group, keyTransaction and pageType ignore the required page types and count the Ajax
		// record too.
		assertEquals(2, only(result, "group").getRequestCount());
		assertEquals(2, only(result, "keyTransaction").getRequestCount());
		assertEquals(Set.of("Page", "Ajax"), table(result, "pageType").keySet());
	}
}
