// Stand-in for an installed theme pack: installs stubs/themepack (built by aapt into target/themepack.apk)
// into Robolectric's package manager, with its resources and assets.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

public class ThemePack {
	public static final String PACKAGE = "com.themes.bluepack";

	public static void install() {
		String apk = new File("target/themepack.apk").getAbsolutePath();
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		info.applicationInfo.sourceDir = apk;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).installPackage(info);
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk);
		Resources app = context.getResources();
		ShadowPackageManager.resources.put(PACKAGE, new Resources(assets, app.getDisplayMetrics(), app.getConfiguration()));
	}
}
