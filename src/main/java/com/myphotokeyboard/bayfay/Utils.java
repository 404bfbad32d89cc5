/*
 * Keeps app-wide theme state in public static fields, names the SharedPreferences file that theme
 * choices are saved in, and handles two jobs. First, it schedules or cancels an hourly repeating
 * broadcast with the action KEYBOARD_THEME_CHANGED. Second, it copies a picture from another
 * installed package's assets into this app's files directory as the portrait and/or landscape
 * keyboard image. The picture is chosen by the "packName" and "selectedTheme" values in that
 * preferences file, so those values must be saved before a setPhotoFromOnlineTheme call.
 */
package com.myphotokeyboard.bayfay;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
	public static final String THEME_PREFS = "THEME_PREFS";
	/**
	 * Evaluated once, when the class loads, from the platform level of the running device.
	 */
	public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static boolean isStatic, isPhotoSet, isLandScapePhotoSet, ispotraitbgcolorchange, islandscapebgcolorchange;
	public static int transparentKey, transparentTopbg;
	public static int textColorCode, hintColorCode, swipeColorCode;
	public static int selectedOnlineThemeNo, selectedThemeNo, totalOnlineThemes;
	public static String onlineSelectedThemePackageName;
	public static boolean onlineThemeSelected, isFromBoot;

	// the rotation tick: every interval the keyboard moves on to the next sub-theme
	private static PendingIntent themeAlarm(Context ctx) {
		Intent it = new Intent("KEYBOARD_THEME_CHANGED");
		it.putExtra("fromAlarm", true);
		// startAlarm and stopAlarm both build this same action and request code 0.
		// AlarmManager.cancel matches pending intents by action and request code, not extras, so
		// the cancel finds the alarm that was set. FLAG_UPDATE_CURRENT refreshes the extras of an
		// existing match instead of creating a second one.
		return PendingIntent.getBroadcast(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void startAlarm(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake a sleeping device. The first tick comes one hour from
		// now, then every hour after that.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, themeAlarm(ctx));
	}

	public static void stopAlarm(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(themeAlarm(ctx));
	}

	public static void setPhotoFromOnlineTheme(Context ctx) {
		setPhotoFromOnlineTheme(ctx, true, true);
	}

	public static void setPhotoFromOnlineThemePortraitOnly(Context ctx) {
		setPhotoFromOnlineTheme(ctx, true, false);
	}

	public static void setPhotoFromOnlineThemeLandscapeOnly(Context ctx) {
		setPhotoFromOnlineTheme(ctx, false, true);
	}

	// writes the saved sub-theme's picture of the saved pack as the keyboard photo
	private static void setPhotoFromOnlineTheme(Context ctx, boolean portrait, boolean landscape) {
		SharedPreferences prefs = ctx.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		try {
			// Another package's assets are read through its Resources. If that package is not
			// installed or the asset cannot be opened, the exception lands in the catch below and
			// neither image file is touched.
			InputStream in = ctx.getPackageManager().getResourcesForApplication(prefs.getString("packName", ""))
					.getAssets().open(prefs.getString("selectedTheme", ""));
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			// One decoded bitmap serves both files. The flags only choose which orientation's
			// image is overwritten, so the portrait-only and landscape-only variants leave the
			// other file as it was.
			if (portrait) {
				savePhoto(bm, new File(ctx.getFilesDir(), "keyboard_image.png"));
			}
			if (landscape) {
				savePhoto(bm, new File(ctx.getFilesDir(), "keyboard_image_landscape.png"));
			}
		} catch (Exception e) {
			// Every failure ends here. Callers get no result or exception, so they cannot tell
			// whether an image was written.
			e.printStackTrace();
		}
	}

	private static void savePhoto(Bitmap bm, File f) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this format.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
