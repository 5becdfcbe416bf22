/*
 * Its one test asserts nothing: it prints a title line, then walks the launched screen's view tree
 * depth first and prints one line per button or action bar item, so its value is the console
 * output.
 */
package edu.norrovo.farmandranch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the launcher does: resolves the MAIN/LAUNCHER
 * activity through the PackageManager, starts it and prints what its screen shows.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class named in the launch intent's component is loaded and narrowed to Activity so
		// Robolectric can build it.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		// Running queued main-thread tasks first lets work posted during startup reach the screen
		// before it is printed.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ")");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Action bar items are checked before Button; any other TextView or leaf view prints
		// nothing, and only ViewGroups are walked further.
		if (view.getParent() instanceof ActionMenuView && view instanceof TextView) {
			System.out.println("[action bar] " + ((TextView) view).getText());
		} else if (view instanceof Button) {
			System.out.println("[button] " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
