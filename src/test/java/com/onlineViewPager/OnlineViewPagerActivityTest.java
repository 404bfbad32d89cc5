/*
 * Opens OnlineViewPagerActivity with the extras a grid click sends. It checks the title, that the
 * pager fills with the theme's screenshots, and that the download button opens the theme's store
 * page. It also checks that the activity shows a toast when there is no network.
 */
package com.onlineViewPager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.myphotokeyboard.bayfay.R;

import host.Host;
import host.ThemeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineViewPagerActivityTest {
	ThemeService service;
	/**
	 * The same theme name and package that a click on a grid cell puts into the intent.
	 */
	Intent open = new Intent().putExtra("themeName", "Red Rose").putExtra("packName", "com.themes.redrose");

	@Before
	public void startService() throws Exception {
		service = ThemeService.start();
		// Picasso is reset so the screenshot loads use this test's application.
		Host.resetPicasso();
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void showsTheThemeScreenshotsAndOpensItsStorePage() throws Exception {
		OnlineViewPagerActivity act = Robolectric.buildActivity(OnlineViewPagerActivity.class, open).setup().get();
		final ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		// Waits for the adapter, a first page, and that page's image being loaded.
		Host.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals("Red Rose", act.getTitle());
		// The catalogue gives this pack two screenshots.
		assertEquals(2, pager.getAdapter().getCount());

		act.findViewById(R.id.btnDownload).performClick();
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store URL carries the theme's package name as its id.
		assertEquals("http://play.google.com/store/apps/details?id=com.themes.redrose", store.getDataString());
	}

	@Test
	public void withoutNetworkTellsTheUser() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity's connectivity check fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(OnlineViewPagerActivity.class, open).setup();
		Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}
}
