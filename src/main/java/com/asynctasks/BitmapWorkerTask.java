/*
 * Runs as an AsyncTask. Execute it with a pack name: doInBackground reads and decodes the image on
 * a worker thread, then onPostExecute puts the result into the constructor's ImageView on the main
 * thread.
 */
package com.asynctasks;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;

// decodes the first sub-theme picture of an installed theme pack off the main thread
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	Activity activity;
	ImageView imageView;

	public BitmapWorkerTask(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... packName) {
		try {
			AssetManager assets = activity.getPackageManager().getResourcesForApplication(packName[0]).getAssets();
			// Only the first name listed under themes is used. An empty folder, a pack that isn't
			// installed, or an unreadable file throws; the catch below turns that into null, so
			// the view keeps its old image.
			InputStream in = assets.open("themes/" + assets.list("themes")[0]);
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		if (bm != null) {
			imageView.setImageBitmap(bm);
		}
	}
}
