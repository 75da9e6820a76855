package net.callalin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

/** The program's start: the launcher activity, and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static String start() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String reached = next == null ? "HomeActivity" : next.getComponent().getShortClassName();
		System.out.println("Reached screen: " + reached);
		return reached;
	}

	@Test
	public void theLauncherOpensTheLoginScreen() {
		assertEquals(".activity.LoginActivity", start());
	}
}
