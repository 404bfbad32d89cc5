/*
 * Declares three callbacks: one takes an array of image strings, one a list of theme models, and
 * one an availability flag.
 */
package com.online;

import java.util.ArrayList;

public interface onDataLoad {
	void onlistLoaded(String[] images);

	void onlistLoaded(ArrayList<OnlineThemeModel> models);

	void isInternetAvailable(boolean isAvailable);
}
