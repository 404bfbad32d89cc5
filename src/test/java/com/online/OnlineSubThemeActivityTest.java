package com.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.myphotokeyboard.bayfay.R;
import com.myphotokeyboard.bayfay.Utils;

import host.Host;
import host.ThemePack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineSubThemeActivityTest {
	/**
	 * JUnit creates a fresh instance for each test, so these handles are fetched anew each time.
	 */
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	OnlineSubThemeActivity act;
	ListView list;

	@Before
	public void installPack() {
		ThemePack.install();
		// These flags are static. Clearing them means a pick goes straight through, and only the
		// test that sets isPhotoSet sees the photo dialog.
		Utils.isPhotoSet = Utils.isLandScapePhotoSet = Utils.ispotraitbgcolorchange = Utils.islandscapebgcolorchange = false;
	}

	/**
	 * The activity reads the saved preferences when it starts, so tests that seed preferences do
	 * so before calling this.
	 */
	void start() {
		act = Robolectric.buildActivity(OnlineSubThemeActivity.class, new Intent().putExtra("packName", ThemePack.PACKAGE))
				.setup().get();
		list = (ListView) act.findViewById(R.id.gridView1);
	}

	/**
	 * A null convertView forces a new row, so it shows the adapter's current state rather than a
	 * reused view.
	 */
	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void listsThePackSubThemesWithTheSavedOneCheckedAndShowsTheHint() throws Exception {
		// With the second picture saved, the second row (index 1) is expected to carry the check
		// mark and the first row not.
		prefs.edit().putString("selectedTheme", "themes/2.png").commit();
		start();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, row(0).findViewById(R.id.iv_checkbox).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_checkbox).getVisibility());
		assertNotNull(((ImageView) row(2).findViewById(R.id.imageView1)).getDrawable());

		// The hint is expected to be showing once the looper has run 100 ms, and gone after
		// another 10 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(hint.isShowing());

		act.findViewById(R.id.BackButton).performClick();
		assertTrue(act.isFinishing());
		// Back is expected to finish the activity with result code 125.
		assertEquals(125, shadowOf(act).getResultCode());
	}

	@Test
	public void pickSavesTheSubThemeAndSendsThePackColours() throws Exception {
		start();
		// The alarm is started first so the check further down shows that picking a single
		// sub-theme cancels the rotation.
		Utils.startAlarm(app);
		// The clicked position (1) comes back as the broadcast's onlineSelectedThemeNo. Pack name
		// and folder name are both saved as the pack's package.
		list.performItemClick(null, 1, 1);
		Host.waitUntil(() -> broadcasts().size() == 1);
		assertEquals("themes/2.png", prefs.getString("selectedTheme", ""));
		assertEquals(ThemePack.PACKAGE, prefs.getString("packName", ""));
		assertEquals(ThemePack.PACKAGE, prefs.getString("folderName", ""));
		assertFalse(prefs.getBoolean("isSelectedAll", true));
		Intent changed = broadcasts().get(0);
		assertEquals("KEYBOARD_THEME_CHANGED", changed.getAction());
		assertEquals(1, changed.getIntExtra("onlineSelectedThemeNo", -2));
		assertEquals(0xFF445566, changed.getIntExtra("textColorCode", 0));
		assertEquals(0xFF00AA00, changed.getIntExtra("swipeColorCode", 0));
		assertNull(alarms.peekNextScheduledAlarm());

		// the pack has no swipe colour for its third sub-theme
		list.performItemClick(null, 2, 2);
		// A missing swipe colour in the pack is sent as -1, while the text colour still comes from
		// the third sub-theme.
		Host.waitUntil(() -> broadcasts().size() == 2);
		assertEquals(0xFF778899, broadcasts().get(1).getIntExtra("textColorCode", 0));
		assertEquals(-1, broadcasts().get(1).getIntExtra("swipeColorCode", 0));
	}

	@Test
	public void withAnOwnPhotoTheDialogDecidesWhetherTheThemeReplacesIt() throws Exception {
		start();
		// With the user's own photo set, a pick first asks whether the theme picture should
		// replace it.
		Utils.isPhotoSet = true;
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Alert_string), shadowOf(dialog).getMessage());
		// The negative button keeps the user's photo. Only the landscape image is written, the
		// portrait file stays absent, and the flag stays true.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitUntil(() -> broadcasts().size() == 1);
		assertTrue(Utils.isPhotoSet);
		assertTrue(new File(app.getFilesDir(), "keyboard_image_landscape.png").exists());
		assertFalse(new File(app.getFilesDir(), "keyboard_image.png").exists());

		list.performItemClick(null, 1, 1);
		// The positive button lets the theme replace the photo, clearing the flag both in Utils
		// and in preferences.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitUntil(() -> broadcasts().size() == 2);
		assertFalse(Utils.isPhotoSet);
		assertFalse(prefs.getBoolean("isPhotoSet", true));
	}

	@Test
	public void rotateAllSchedulesTheAlarmAndOffGoesBackToTheFirstSubTheme() throws Exception {
		start();
		ToggleButton all = (ToggleButton) act.findViewById(R.id.btnkeyboardSetting);
		// setChecked fires the toggle's listener just as a tap would.
		all.setChecked(true);
		Host.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
		assertTrue(prefs.getBoolean("isSelectedAll", false));
		// Turning rotation on saves the sub-theme count (3) and the first sub-theme's colours,
		// writes the portrait image, and sends a broadcast carrying fromAlarm true.
		assertEquals(3, prefs.getInt("totalOnlineThemes", 0));
		assertEquals(0xFF112233, prefs.getInt("textColorCode", 0));
		assertEquals(0xFFAA0000, prefs.getInt("swipeColorCode", 0));
		assertTrue(new File(app.getFilesDir(), "keyboard_image.png").exists());
		assertTrue(broadcasts().get(0).getBooleanExtra("fromAlarm", false));
		assertTrue(alarms.peekNextScheduledAlarm().operation.isBroadcast());

		// Turning rotation off cancels the alarm, broadcasts sub-theme 0 and moves the check mark
		// back to the first row.
		all.setChecked(false);
		Host.waitUntil(() -> alarms.peekNextScheduledAlarm() == null);
		assertEquals(0, broadcasts().get(1).getIntExtra("onlineSelectedThemeNo", -1));
		assertFalse(prefs.getBoolean("isSelectedAll", true));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_checkbox).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.iv_checkbox).getVisibility());
	}

	@Test
	public void openAppStartsThePackageLaunchIntent() {
		// Passing this app's own package name starts its launch intent, which is expected to open
		// ListOnlineThemeActivity.
		OnlineSubThemeActivity.openApp(app, app.getPackageName());
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ListOnlineThemeActivity.class.getName(), launch.getComponent().getClassName());
	}
}
