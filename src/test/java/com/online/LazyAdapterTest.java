/*
 * Checks that LazyAdapter makes one cell per OfflineThemeModel. It also checks that the check mark
 * shows only on the cell whose entry equals the selected value given to the constructor, and that
 * setSelectedItem moves the mark. The test waits for the installed pack's picture to load into its
 * cell.
 */
package com.online;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.myphotokeyboard.bayfay.R;

import host.Host;
import host.ThemePack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

	@Test
	public void oneCellPerThemeWithTheCheckMarkOnTheSelectedOne() throws Exception {
		// The pack is installed and Picasso reset before any cell is built. This lets the pack's
		// resources resolve and makes image loads use this test's application.
		ThemePack.install();
		Host.resetPicasso();
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayList<OfflineThemeModel> themes = new ArrayList<OfflineThemeModel>();
		themes.add(new OfflineThemeModel(ThemePack.PACKAGE, false));
		themes.add(new OfflineThemeModel("file:///android_asset/themes/1.png", true));
		GridView grid = new GridView(activity);
		LazyAdapter adapter = new LazyAdapter(activity, themes, ThemePack.PACKAGE);
		grid.setAdapter(adapter);
		assertEquals(2, adapter.getCount());

		final View installed = adapter.getView(0, null, grid);
		assertEquals(View.VISIBLE, installed.findViewById(R.id.checkbox).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, grid).findViewById(R.id.checkbox).getVisibility());
		// Passes only once background tasks are idle and the pack's picture has been set on the
		// cell built above.
		Host.waitUntil(() -> ((ImageView) installed.findViewById(R.id.btnAlbum)).getDrawable() != null);

		// No data-set change is signalled here. Each getView call below passes a null convertView,
		// so new cells are inflated and show the new selection.
		adapter.setSelectedItem("file:///android_asset/themes/1.png");
		assertEquals(View.GONE, adapter.getView(0, null, grid).findViewById(R.id.checkbox).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, null, grid).findViewById(R.id.checkbox).getVisibility());
	}
}
