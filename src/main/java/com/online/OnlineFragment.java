/*
 * Shows a grid of online themes fetched on a background thread and opens a pager activity for the
 * tapped theme. onCreateView starts the fetch only when a network is connected. The result is
 * posted back to the UI thread into onlistLoaded, which replaces model and builds the adapter.
 * Several calls go through the static ListOnlineThemeActivity.act, so that activity must be set
 * before this fragment creates its view.
 */
package com.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineFragment extends Fragment implements onDataLoad, OnItemClickListener {
	public static OnlineFragment of;
	View v;
	OnlineLazyAdapter adapter;
	SharedPreferences prefs;
	ArrayList<OnlineThemeModel> model = new ArrayList<OnlineThemeModel>();
	private InterstitialAd iad;
	int i = 0;

	@Override
	public void onResume() {
		// A fresh interstitial is built and requested on every resume, so one may be ready by the
		// time a theme is tapped.
		iad = new InterstitialAd(getActivity());
		iad.setAdUnitId(getString(R.string.photokeyboardinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prefs = ListOnlineThemeActivity.act.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
		of = this;
		v = inflater.inflate(R.layout.online_frag, container, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no connection nothing is posted back, so the grid is left without an
				// adapter.
				if (isNetworkAvailable()) {
					URLsearch ourlsearch = new URLsearch();

					final ArrayList<OnlineThemeModel> imageUrlsOnline = ourlsearch.get_url_as_asked(getActivity());
					// The grid and adapter may only be touched on the UI thread, hence the post
					// back through the activity.
					ListOnlineThemeActivity.act.runOnUiThread(new Runnable() {
						public void run() {
							onlistLoaded(imageUrlsOnline);
						}
					});
				}
			}
		}).start();

		return v;
	}

	public void onStart() {
		super.onStart();

	}

	@Override
	public void isInternetAvailable(boolean isAvailble) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
		// While doRate is set, each tap writes rateCount as 2; commit writes synchronously.
		if (prefs.getBoolean("doRate", false)) {
			Editor edit = prefs.edit();
			edit.putInt("rateCount", 2);
			edit.commit();
		}
		Intent it = new Intent(ListOnlineThemeActivity.act, OnlineViewPagerActivity.class);
		it.putExtra("themeName", model.get(pos).name);
		String packLink = model.get(pos).url;
		// Keeps the text after the first '=': for "x?id=abc" the result is "abc". A link without
		// '=' gives indexOf -1, so the start is 0 and the whole link is used.
		String packName = packLink.substring(packLink.indexOf("=") + 1, packLink.length());
		it.putExtra("packName", packName);
		startActivity(it);
		// Checked only after startActivity; if the ad has not finished loading, it is skipped for
		// this tap.
		if (iad.isLoaded()) {
			iad.show();
		}

	}

	@Override
	public void onlistLoaded(String[] images) {

	}

	@Override
	public void onlistLoaded(ArrayList<OnlineThemeModel> models) {
		// Replaces the list that onItemClick indexes, so tap positions match the grid just built.
		model = models;
		GridView gv = (GridView) v.findViewById(R.id.gridView1);
		adapter = new OnlineLazyAdapter(ListOnlineThemeActivity.act, model);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ListOnlineThemeActivity.act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
