/*
 * Resolves the launcher activity from the package manager's launch intent, loads its class by
 * name, and takes it through the full Robolectric lifecycle so that its window is laid out. The
 * main looper's clock is then pushed forward so that delayed work posted at start-up runs. After
 * that, the decor view, and the latest dialog if it is still showing, go to Screens.save.
 */
package com.ralbevex.gezondemond;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would: the manifest's launcher activity, 1.2 s on the clock, then
 * the window and any dialog on screen written as PNGs under target/screens/.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// 1200 ms reaches the start-up popup, which MainActivityTest finds absent at 1100 ms and
		// showing at 1200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

		System.out.println("screen: " + Screens.save(activity.getWindow().getDecorView(), "launch"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + Screens.save(dialog.getWindow().getDecorView(), "launch-dialog"));
		}
	}
}
