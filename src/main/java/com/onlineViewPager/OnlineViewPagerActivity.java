/*
 * Reads the theme name and pack name from the starting Intent, points the download button at the
 * store page for that pack, and starts PrefetchData with this activity as its first argument. When
 * onlistLoaded(String[]) arrives, it installs a pager adapter over those image addresses, and
 * Picasso fills each page's ImageView.
 */
package com.onlineViewPager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.myphotokeyboard.bayfay.R;
import com.online.OnlineThemeModel;
import com.online.PrefetchData;
import com.online.onDataLoad;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// a theme's screenshots and the way to its store page
public class OnlineViewPagerActivity extends Activity implements onDataLoad {
	ViewPager pager;
	String packName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_view_pager);
		setTitle(getIntent().getStringExtra("themeName"));
		packName = getIntent().getStringExtra("packName");
		pager = (ViewPager) findViewById(R.id.pager);
		findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pack name from the Intent is appended as the id query value, which picks the
				// store page that opens.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + packName)));
			}
		});
		new PrefetchData(this, packName, null).execute();
	}

	@Override
	public void onlistLoaded(final String[] images) {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own ImageView, so an identity comparison is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(OnlineViewPagerActivity.this);
				// Picasso loads asynchronously, so the view is added empty and shows the image
				// once it arrives; each instantiation builds a new ImageView.
				Picasso.with(OnlineViewPagerActivity.this).load(images[position]).into(iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Undoes instantiateItem, since the object it returned is the view it added.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onlistLoaded(ArrayList<OnlineThemeModel> models) {
	}

	@Override
	public void isInternetAvailable(boolean isAvailable) {
		Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
	}
}
