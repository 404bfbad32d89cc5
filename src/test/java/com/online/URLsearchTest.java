/*
 * Calls URLsearch's SOAP lookups against ThemeService. It checks the arrays returned for
 * dictionary, screenshot and sticker queries, and the route through PrefetchData to an onDataLoad
 * caller. It also checks that a SOAP fault, or a port with no server behind it, gives empty
 * results rather than an exception.
 */
package com.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import host.Host;
import host.ThemeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class URLsearchTest {
	ThemeService service;
	/**
	 * One URLsearch per test instance, shared by the calls inside a test.
	 */
	URLsearch search = new URLsearch();

	@Before
	public void startService() throws Exception {
		service = ThemeService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** another part of the keyboard that asks through PrefetchData */
	public static class Caller extends Activity implements onDataLoad {
		String[] loaded;

		public void onlistLoaded(String[] images) {
			loaded = images;
		}

		public void onlistLoaded(ArrayList<OnlineThemeModel> models) {
		}

		public void isInternetAvailable(boolean isAvailable) {
		}
	}

	@Test
	public void lookUpsGiveTheServiceEntriesForTheirInput() throws Exception {
		assertArrayEquals(new String[] { "http://api.themes.example/dictionary/english_us.dict" },
				search.get_url_as_asked("english", "us"));
		assertArrayEquals(new String[] { "http://api.themes.example/myphotokeyboard/sc/nightcity_1.png" },
				search.get_url_as_asked("com.themes.nightcity"));
		assertArrayEquals(new String[] { "http://api.themes.example/sticker/love/heart.png",
				"http://api.themes.example/sticker/love/kiss.png" }, search.get_all_detail_by_category("love"));
		// An unknown category gives an empty array, not null.
		assertEquals(0, search.get_all_detail_by_category("none").length);

		final Caller caller = Robolectric.setupActivity(Caller.class);
		// PrefetchData is an AsyncTask, so the result arrives later through onlistLoaded.
		// waitUntil holds until the task pool is idle and the array is set.
		new PrefetchData(caller, "english", "uk").execute();
		Host.waitUntil(() -> caller.loaded != null);
		assertArrayEquals(new String[] { "http://api.themes.example/dictionary/english_uk.dict" }, caller.loaded);
	}

	@Test
	public void aFaultOrAnUnreachableServiceGivesEmptyResults() throws Exception {
		final byte[] fault = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>down</faultstring></soap:Fault></soap:Body></soap:Envelope>")
				.getBytes("UTF-8");
		// Port 0 lets the system pick a free port, read back below.
		HttpServer faulty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		faulty.createContext("/", exchange -> {
			// Answers every request with status 500 and the fault envelope built above.
			exchange.sendResponseHeaders(500, fault.length);
			OutputStream out = exchange.getResponseBody();
			out.write(fault);
			out.close();
		});
		faulty.start();
		System.setProperty("http.proxyPort", String.valueOf(faulty.getAddress().getPort()));
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertEquals(0, search.get_url_as_asked("english", "us").length);
		assertEquals(0, search.get_url_as_asked(activity).size());
		// After this stop, http.proxyPort still names the stopped server's port, so the calls
		// below cannot connect, although ThemeService is still running.
		faulty.stop(0);

		assertEquals(0, search.get_url_as_asked("com.themes.redrose").length);
		assertEquals(0, search.get_recommanded_as_asked(activity, "Asia/Kolkata").size());
	}
}
