package net.callalin;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.callalin.activity.LoginActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.stub.Account;
import net.callalin.stub.StubServer;
import net.callalin.task.LoginTask;

/**
 * Runs the app against the stand-in server on the address res/raw/config names. Tasks run in line
 * on the calling thread; idle() then delivers what they posted to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StubServer server;
	private static int accounts;
	protected Account me;

	@BeforeClass
	public static void startServer() throws Exception {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/res/raw/config")) {
			config.load(in);
		}
		server = StubServer.start(new URL(config.getProperty("webserviceBaseUrl")).getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void runTasksInLine() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the app keeps its session in static fields, which outlive a test
		SharedPreferencesManager.logoutUser();
		me = server.store().addAccount("Sam Tester", "sam" + (++accounts) + "@example.com", "secret1");
	}

	/** Logs me in through LoginTask, as the login screen does. */
	protected void logIn() {
		LoginTask task = new LoginTask();
		task.setApplicationContext(Robolectric.buildActivity(LoginActivity.class).setup().get());
		task.execute(me.email, me.password);
		idle();
		nextStarted();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Holds back the tasks started from now on, as a slow network would: they run on release(), or
	 * on their own after five seconds, so that a screen which waits for one still gets past it.
	 */
	protected static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			held.add(task);
			new Thread(() -> {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					return;
				}
				task.run();
			}).start();
		});
		return held;
	}

	/** Runs the tasks held back and what they posted to the main thread; later tasks run in line. */
	protected static void release(List<Runnable> held) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		held.forEach(Runnable::run);
		idle();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The message of the alert shown last. */
	protected static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the screen that an intent names, as Android would. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Keeps the address each image view is handed, in place of loading it. */
	protected static Map<View, String> recordImages() {
		Map<View, String> shown = new HashMap<View, String>();
		ReflectionHelpers.setStaticField(ApplicationManager.class, "imageLoader", new ImageLoader() {
			@Override
			public void displayImage(String uri, ImageView view) {
				shown.put(view, uri);
			}
		});
		return shown;
	}

	protected static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
