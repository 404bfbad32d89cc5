/*
 * Reads an asset file from another installed package, named at construction, and decodes it
 * straight into an ImageView.
 */
package com.online;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

// shows a picture from the assets of an installed theme pack
public class OnlineSubThemeImageLoader {
	Activity activity;
	String packName;

	public OnlineSubThemeImageLoader(Activity activity, String packName) {
		this.activity = activity;
		this.packName = packName;
	}

	public void DisplayImage(String assetPath, ImageView imageView) {
		// This runs on the caller's thread. If the pack isn't installed or the path is missing,
		// the error is printed and the view keeps its old image.
		try {
			InputStream in = activity.getPackageManager().getResourcesForApplication(packName).getAssets()
					.open(assetPath);
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
