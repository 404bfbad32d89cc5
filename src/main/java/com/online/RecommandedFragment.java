/*
 * Shows recommended themes for the device's time zone in a grid, and opens a theme's pager screen
 * when one is tapped. onCreateView inflates the layout, then a plain thread fetches the list
 * through URLsearch. The thread posts the list back with runOnUiThread to onlistLoaded, which
 * binds the adapter and click listener. Each step relies on the static ListOnlineThemeActivity.act
 * being set.
 */
package com.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.myphotokeyboard.bayfay.R;
import com.myphotokeyboard.bayfay.Utils;
import com.onlineViewPager.OnlineViewPagerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecommandedFragment extends Fragment implements onDataLoad,
		OnItemClickListener {
	OnlineLazyAdapter adapter;
	int i = 0;
	View v;
	public static RecommandedFragment of;
	SharedPreferences prefs;
	private InterstitialAd iad;
	ArrayList<OnlineThemeModel> model = new ArrayList<OnlineThemeModel>();

	@Override
	public void onResume() {
		// A new interstitial is built and loaded on every resume, so one may be ready by the time
		// an item is tapped.
		iad = new InterstitialAd(getActivity());
		iad.setAdUnitId(getString(R.string.photokeyboardinterestial));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		iad.loadAd(adRequest);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets the static reference before any list arrives.
		of = this;
		prefs = ListOnlineThemeActivity.act.getSharedPreferences(
				Utils.THEME_PREFS, Context.MODE_PRIVATE);
		v = inflater.inflate(R.layout.online_frag, container, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no connection the thread ends and the grid stays empty; nothing retries.
				if (isNetworkAvailable()) {

					URLsearch ourlsearch = new URLsearch();
					Calendar cal = Calendar.getInstance();
					TimeZone tz = cal.getTimeZone();
					final ArrayList<OnlineThemeModel> imageUrlsOnline = ourlsearch
							.get_recommanded_as_asked(getActivity(), tz.getID());
					ListOnlineThemeActivity.act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onlistLoaded(imageUrlsOnline);
						}
					});
				}
			}
		}).start();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When rating is enabled, every tap resets rateCount to 2.
		if (prefs.getBoolean("doRate", false)) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("rateCount", 2);
			edit.commit();
		}
		Intent it = new Intent(ListOnlineThemeActivity.act,
				OnlineViewPagerActivity.class);
		it.putExtra("themeName", model.get(position).name);
		String packLink = model.get(position).url;
		// Keeps everything after the first "=": a link ending in "details?id=com.x.theme" gives
		// "com.x.theme". With no "=", indexOf returns -1, so the start index is 0 and the whole
		// link is kept.
		String packName = packLink.substring(packLink.indexOf("=") + 1,
				packLink.length());
		it.putExtra("packName", packName);
		startActivity(it);
		// The ad shows only if loading has finished; otherwise the tap just opens the screen.
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	@Override
	public void onlistLoaded(String[] paths) {

	}

	@Override
	public void onlistLoaded(ArrayList<OnlineThemeModel> models) {
		// model is replaced so that click positions index the same list the adapter shows.
		model = models;
		// v is assigned in onCreateView before the fetch thread starts, so it is set when this
		// runs.
		GridView gv = (GridView) v.findViewById(R.id.gridView1);
		adapter = new OnlineLazyAdapter(ListOnlineThemeActivity.act, model);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	private boolean isNetworkAvailable() {
		// here we get the access to the connectivitymanager class
		ConnectivityManager cm = (ConnectivityManager) ListOnlineThemeActivity.act
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (ni != null && ni.isConnected()) {
			return true;
		} else {
			return false;
		}

	}
}
