/*
 * Sets the layout and fills its ViewPager with a fixed two-page fragment adapter.
 */
package com.online;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.myphotokeyboard.bayfay.R;

// the start: the online themes and the recommended themes as two pages
public class ListOnlineThemeActivity extends FragmentActivity {
	public static ListOnlineThemeActivity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so the static field points at the most recently
		// created instance; each new instance replaces the last one.
		act = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_online_theme);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gets OnlineFragment and any other position gets RecommandedFragment;
				// getCount returning 2 means that is only position 1.
				return position == 0 ? new OnlineFragment() : new RecommandedFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
