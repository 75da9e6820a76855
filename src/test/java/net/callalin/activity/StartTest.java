/*
 * Starts the launcher activity, HomeActivity, under Robolectric and reports which activity it
 * opened, creating that screen too so its own start runs. One test expects the login screen by
 * default; the other removes the active network and expects the not-connected screen.
 */
package net.callalin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** The program's start: the launcher activity, and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static String start() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// No started intent means HomeActivity stayed put; otherwise the short class name is
		// relative to the package, as in ".activity.LoginActivity".
		String reached = next == null ? "HomeActivity" : next.getComponent().getShortClassName();
		if (next != null) {
			// the screen reached opens too
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		}
		System.out.println("Reached screen: " + reached);
		return reached;
	}

	@Test
	public void theLauncherOpensTheLoginScreen() throws Exception {
		assertEquals(".activity.LoginActivity", start());
	}

	@Test
	public void anOfflineStartOpensTheNotConnectedScreen() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app sees no connection at start.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(".activity.ConnectionNotConnectedActivity", start());
	}
}
