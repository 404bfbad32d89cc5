// The start run: Robolectric hosts the app, with the theme service and theme pack stand-ins, and prints what it shows.
// mvn test -Dtest=Start#launcher (the launcher's two grids, then a click on the first theme)
// mvn test -Dtest=Start#subThemes (the stand-in pack's sub-themes: a pick, then the rotation on and off)
// mvn test -Dtest=Start#lazyAdapter (the README's LazyAdapter example)
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.myphotokeyboard.bayfay.R;
import com.online.LazyAdapter;
import com.online.ListOnlineThemeActivity;
import com.online.OfflineThemeModel;
import com.online.OnlineFragment;
import com.online.OnlineSubThemeActivity;
import com.online.RecommandedFragment;
import com.onlineViewPager.OnlineViewPagerActivity;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launcher() throws Exception {
		ThemeService service = ThemeService.start();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		ThemePack.install();
		ListOnlineThemeActivity act = Robolectric.setupActivity(ListOnlineThemeActivity.class);
		final GridView online = (GridView) OnlineFragment.of.getView().findViewById(R.id.gridView1);
		final GridView recommended = (GridView) RecommandedFragment.of.getView().findViewById(R.id.gridView1);
		Host.waitUntil(() -> online.getAdapter() != null && recommended.getAdapter() != null);
		System.out.println("Online themes (" + ThemePack.PACKAGE + " is installed, so left out):");
		print(online);
		System.out.println("Recommended for " + TimeZone.getDefault().getID() + ":");
		print(recommended);

		online.performItemClick(null, 0, 0);
		Intent open = shadowOf(act).getNextStartedActivity();
		System.out.println("Click on the first theme opens " + open.getComponent().getClassName() + " " + open.getExtras());
		final OnlineViewPagerActivity details = Robolectric.buildActivity(OnlineViewPagerActivity.class, open).setup().get();
		final ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		Host.waitUntil(() -> pager.getAdapter() != null);
		System.out.println("Title: " + details.getTitle() + ", screenshots: " + pager.getAdapter().getCount());
		details.findViewById(R.id.btnDownload).performClick();
		System.out.println("Download opens " + shadowOf(details).getNextStartedActivity().getData());
		service.stop();
	}

	static void print(GridView grid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1);
			System.out.println("  " + name.getText());
		}
	}

	@Test
	public void subThemes() throws Exception {
		ThemePack.install();
		Intent start = new Intent().putExtra("packName", ThemePack.PACKAGE);
		OnlineSubThemeActivity act = Robolectric.buildActivity(OnlineSubThemeActivity.class, start).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.gridView1);
		System.out.println("Sub-themes of " + ThemePack.PACKAGE + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
		list.performItemClick(null, 1, 1);
		Host.waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		System.out.println("Pick of row 1 sends " + shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getExtras());
		AlarmManager alarms = (AlarmManager) act.getSystemService(AlarmManager.class);
		ToggleButton all = (ToggleButton) act.findViewById(R.id.btnkeyboardSetting);
		all.setChecked(true);
		Host.waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		System.out.println("Rotate all on: alarm every " + shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs() / 60000 + " min");
		all.setChecked(false);
		Host.waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() == null);
		System.out.println("Rotate all off: alarm cancelled");
	}

	@Test
	public void lazyAdapter() throws Exception {
		ThemePack.install();
		Activity activity = Robolectric.setupActivity(Activity.class);
		GridView grid = new GridView(activity);
		// the README's example
		ArrayList<OfflineThemeModel> themes = new ArrayList<OfflineThemeModel>();
		themes.add(new OfflineThemeModel("com.themes.bluepack", false)); // an installed theme pack
		themes.add(new OfflineThemeModel("file:///android_asset/themes/1.png", true)); // a picture in the app's assets
		LazyAdapter adapter = new LazyAdapter(activity, themes, "file:///android_asset/themes/1.png");
		grid.setAdapter(adapter);
		adapter.setSelectedItem("com.themes.bluepack"); // the check mark moves to the pack

		final View[] cells = { adapter.getView(0, null, grid), adapter.getView(1, null, grid) };
		Host.waitUntil(() -> ((ImageView) cells[0].findViewById(R.id.btnAlbum)).getDrawable() != null);
		for (int i = 0; i < cells.length; i++) {
			System.out.println("Cell " + i + ": picture " + (((ImageView) cells[i].findViewById(R.id.btnAlbum)).getDrawable() != null)
					+ ", checked " + (cells[i].findViewById(R.id.checkbox).getVisibility() == View.VISIBLE));
		}
	}
}
