package com.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.myphotokeyboard.bayfay.R;
import com.myphotokeyboard.bayfay.Utils;
import com.onlineViewPager.OnlineViewPagerActivity;

import host.Host;
import host.ThemePack;
import host.ThemeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridsTest {
	ThemeService service;
	GridView online, recommended;

	@Before
	public void startService() throws Exception {
		// Started before anything else, so http.proxyHost and http.proxyPort point at it before
		// the activity sends any request.
		service = ThemeService.start();
		Host.resetPicasso();
		// Recommended themes are looked up by the device time zone, so the JVM default is fixed
		// before launch. The catalogue's entries for this zone decide what the recommended grid
		// holds.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// The installed pack is expected to be left out of the online grid.
		ThemePack.install();
	}

	@After
	public void stopService() {
		// Frees the server's port. The proxy system properties stay set until the next start
		// overwrites them.
		service.stop();
	}

	void launch() throws Exception {
		Robolectric.setupActivity(ListOnlineThemeActivity.class);
		// The fragments are reached through their static of fields, which the activity's setup
		// fills.
		online = (GridView) OnlineFragment.of.getView().findViewById(R.id.gridView1);
		recommended = (GridView) RecommandedFragment.of.getView().findViewById(R.id.gridView1);
		// Adapters are only set once the lookups have answered, so the test waits for both before
		// reading cells.
		Host.waitUntil(() -> online.getAdapter() != null && recommended.getAdapter() != null);
	}

	/**
	 * Builds each cell afresh and reads its name text, in adapter order.
	 */
	static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText().toString());
		}
		return names;
	}

	@Test
	public void onlineGridShowsTheServiceThemesForThisAppLessTheInstalledOne() throws Exception {
		launch();
		assertEquals(Arrays.asList("Red Rose", "Night City", "Green Leaf"), names(online));
		final ImageView picture = (ImageView) online.getAdapter().getView(0, null, online).findViewById(R.id.imageView1);
		Host.waitUntil(() -> picture.getDrawable() != null);
		TextView name = (TextView) online.getAdapter().getView(0, null, online).findViewById(R.id.textView1);
		// A non-null typeface shows the name view was given a font when the cell was built.
		assertNotNull(name.getTypeface());
	}

	@Test
	public void recommendedGridShowsOnlyTheThemesOfTheDeviceTimeZone() throws Exception {
		launch();
		assertEquals(Arrays.asList("Red Rose"), names(recommended));
	}

	@Test
	public void theGridsOpenForAnAppThatTargetsNewerAndroid() throws Exception {
		// Only the app info's target level is raised. The recommended grid is expected to hold the
		// same single theme as at the default level.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		launch();
		assertEquals(Arrays.asList("Red Rose"), names(recommended));
	}

	@Test
	public void withoutNetworkBothGridsStayEmpty() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the activity is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.setupActivity(ListOnlineThemeActivity.class);
		// Sleeping and then waiting on a condition that is always true lets started background
		// work finish and the looper run. Null adapters then mean nothing was set, not that it was
		// set late.
		Thread.sleep(500);
		Host.waitUntil(() -> true);
		assertNull(((GridView) OnlineFragment.of.getView().findViewById(R.id.gridView1)).getAdapter());
		assertNull(((GridView) RecommandedFragment.of.getView().findViewById(R.id.gridView1)).getAdapter());
	}

	@Test
	public void clickOnACellOpensTheThemeDetailsAndMarksTheRating() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With doRate true, each grid click is expected to add one to rateCount, so the two clicks
		// below give 2.
		app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE).edit().putBoolean("doRate", true).commit();
		launch();
		online.performItemClick(null, 1, 1);
		recommended.performItemClick(null, 0, 0);
		assertEquals(2, app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE).getInt("rateCount", 0));
		// the latest started activity comes first
		Intent fromRecommended = shadowOf(ListOnlineThemeActivity.act).getNextStartedActivity();
		assertEquals(OnlineViewPagerActivity.class.getName(), fromRecommended.getComponent().getClassName());
		assertEquals("Red Rose", fromRecommended.getStringExtra("themeName"));
		assertEquals("com.themes.redrose", fromRecommended.getStringExtra("packName"));
		Intent fromOnline = shadowOf(ListOnlineThemeActivity.act).getNextStartedActivity();
		assertEquals(OnlineViewPagerActivity.class.getName(), fromOnline.getComponent().getClassName());
		assertEquals("Night City", fromOnline.getStringExtra("themeName"));
		assertEquals("com.themes.nightcity", fromOnline.getStringExtra("packName"));
	}
}
