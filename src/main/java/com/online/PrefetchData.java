/*
 * Runs one theme-list lookup in the background and passes the result to an onDataLoad listener on
 * the UI thread. Connectivity is checked once, in the constructor. Which URLsearch call runs
 * depends on which folder names were given. The Boolean result tells onPostExecute which
 * onlistLoaded overload to call.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;

public class PrefetchData extends AsyncTask<Void, Void, Boolean> {

	Activity activity;

	boolean available;

	onDataLoad loadInterface;

	String[] imageUrls;

	String folderName, subFolderName;

	ArrayList<OnlineThemeModel> imageUrlsOnline;

	public PrefetchData(Activity activity) {
		this.activity = activity;
		available = isNetworkAvailable();
		// The listener is the static OnlineFragment.of, so that fragment must exist before this
		// task is built.
		loadInterface = OnlineFragment.of;
	}

	public PrefetchData(Activity activity, String folderName,
			String subFolderName) {
		this.activity = activity;
		available = isNetworkAvailable();
		// The activity must implement onDataLoad, or this cast throws ClassCastException.
		loadInterface = (onDataLoad) activity;
		this.folderName = folderName;
		this.subFolderName = subFolderName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		if (Looper.myLooper() == null) {
			// prepare runs only when the thread has no Looper, because a second call throws.
			Looper.prepare();
		}
		if (available) {
			if (folderName != null && subFolderName != null) {
				URLsearch ourlsearch = new URLsearch();
				imageUrls = ourlsearch.get_url_as_asked(folderName,
						subFolderName);
				// false means imageUrls holds the result; the true branch below fills
				// imageUrlsOnline instead.
				return false;
			} else if (folderName != null) {
				URLsearch ourlsearch = new URLsearch();
				imageUrls = ourlsearch.get_url_as_asked(folderName);
				return false;
			} else {
				URLsearch ourlsearch = new URLsearch();
				imageUrlsOnline = ourlsearch.get_url_as_asked(activity);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean isOnline) {
		super.onPostExecute(isOnline);
		if (available) {
			if (!isOnline) {
				loadInterface.onlistLoaded(imageUrls);
			} else {
				loadInterface.onlistLoaded(imageUrlsOnline);
			}

		} else {
			// Without a network, no request was made and only this notice is sent.
			loadInterface.isInternetAvailable(available);
		}
	}

	private boolean isNetworkAvailable() {
		// here we get the access to the connectivitymanager class
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

}
