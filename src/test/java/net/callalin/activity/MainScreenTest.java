/*
 * Checks the logged-in main web screen: its page loads and refresh, back handling, side menu,
 * footer, header badges and the routing of web links to native screens. Each test logs in through
 * the inherited helpers, opens WebViewActivity and drives clicks, menu items, key events, touch
 * events or the web view client directly. The result is then read from the next started Intent,
 * its class and extras. The small helpers build on each other: click hands off to started,
 * assertPage adds a check of the "url" extra, and link adds extras, which prints a started
 * Intent's extras as sorted text. The badge test runs AsyncTasks on a real thread, so it waits for
 * that thread before idling the main looper.
 */
package net.callalin.activity;

import static net.callalin.util.WebViewAndRestUrls.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import net.callalin.R;
import net.callalin.ServerTest;
import net.callalin.activity.base.CaActivity;
import net.callalin.receiver.HeaderCountAlarmManagerReceiver;
import net.callalin.structure.BadgeView;
import net.callalin.structure.FlyOutContainer;

/** The main screen: web view, side menu, footer, innovations, header badges and web links. */
public class MainScreenTest extends ServerTest {

	/**
	 * Computed once when the class loads; expected loaded urls are this plus a relative path,
	 * while "url" extras hold the relative path alone.
	 */
	private static final String BASE = getBaseUrl();

	private WebViewActivity home() {
		// Logging in comes first so the screen opens with a session; the first test reads the
		// CA_TOKEN cookie that results from it.
		logIn();
		return open(WebViewActivity.class, new Intent());
	}

	/** The next started screen, which must be of the class given. */
	private static Intent started(Class<?> screen) {
		Intent next = nextStarted();
		// Compares class names, so an Intent that has no component throws a NullPointerException
		// here instead of failing the assert.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Intent click(View view, Class<?> screen) {
		view.performClick();
		return started(screen);
	}

	private static void assertPage(String url, Activity screen, int id) {
		// The extra is compared exactly, so a path such as getWebViewMyGroups() must come back
		// without BASE in front of it.
		assertEquals(url, click(screen.findViewById(id), WebViewActivity.class).getStringExtra("url"));
	}

	/** The texts of the badges shown under a view. */
	private static String badges(View view) {
		// A BadgeView is treated as a leaf even if it has children; a visible one adds its text
		// and a space, a hidden one adds nothing.
		if (view instanceof BadgeView) {
			return view.getVisibility() == View.VISIBLE ? ((BadgeView) view).getText() + " " : "";
		}
		String shown = "";
		// The instanceof test sits in the loop condition, so a plain view gives "" with no extra
		// branch, and children are visited in index order, which fixes the order of counts in the
		// string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += badges(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}

	@Test
	public void theWebScreenLoadsRefreshesAndGoesBack() {
		WebViewActivity screen = home();
		WebView web = screen.getWebView();
		String feed = BASE + getWebViewNewsfeed();
		assertEquals(feed, shadowOf(web).getLastLoadedUrl());
		// The session token is set as a cookie on the base url, so pages loaded from it carry the
		// login.
		assertEquals("CA_TOKEN=" + me.token, CookieManager.getInstance().getCookie(BASE));

		RoboMenu menu = new RoboMenu(screen);
		// The menu has to be filled first, or findItem cannot return the refresh item.
		screen.onCreateOptionsMenu(menu);
		assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_refresh)));
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// a pull as the web view hands it on: down, a move it takes over, a drag past the header, up
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		PullToRefreshWebView pull = (PullToRefreshWebView) screen.findViewById(R.id.webView);
		long now = SystemClock.uptimeMillis();
		pull.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The move of 30 pixels, from y 10 to 40, must be intercepted (true) for the later moves
		// to reach onTouchEvent as a drag.
		assertTrue(pull.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 40, 0)));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
		// A pull reloads the feed with an "?r=" query appended, so its url differs from the plain
		// feed url loaded at start.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(feed + "?r="));
		assertTrue(pull.isRefreshing());
		// Refreshing stays on until queued main-looper work has run.
		idle();
		assertFalse(pull.isRefreshing());

		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(screen.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// This screen has no web history, so back finishes it; a non-back key above does not.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(screen.isFinishing());

		// The "url" extra is relative; the screen puts BASE in front of it before loading.
		WebViewActivity groups = open(WebViewActivity.class, new Intent().putExtra("url", "my-groups"));
		web = groups.getWebView();
		assertEquals(BASE + "my-groups", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(BASE + "my-groups");
		// False means the web view loads an internal link itself, which is why the test then
		// pushes that page onto the history by hand.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "groups/5"));
		shadowOf(web).pushEntryToHistory(BASE + "groups/5");
		// With two history entries, back steps the web view to my-groups and the screen stays
		// open.
		groups.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(BASE + "my-groups", web.getUrl());
		assertFalse(groups.isFinishing());
	}

	@Test
	public void theSideMenuOpensEachPageAndScreen() {
		WebViewActivity screen = home();
		assertEquals(me.name, ((TextView) screen.findViewById(R.id.userName)).getText().toString());
		assertNotNull(((ImageView) screen.findViewById(R.id.userImage)).getDrawable());
		screen.findViewById(R.id.BtnSlide).performClick();
		// Gives the slide time to finish before the menu state is read.
		idleFor(1);
		assertEquals(FlyOutContainer.MenuState.OPEN, screen.getRoot().getMenuCurrentState());

		// All three views in the user header open the profile wall.
		for (int id : new int[] { R.id.userMenuLayout, R.id.userImage, R.id.userName }) {
			assertPage(getWebViewProfileWall(), screen, id);
		}
		assertPage(getWebViewNewsfeed(), screen, R.id.newsFeedMenuLayout);
		assertPage(getWebViewMyEvents(), screen, R.id.eventMenuLayout);
		assertPage(getWebViewMyGroups(), screen, R.id.groupMenuLayout);
		assertPage(getWebViewMyFriends(), screen, R.id.friendMenuLayout);
		assertPage(getWebViewMessageInbox(), screen, R.id.messageMenuLayout);
		// These entries start native screens rather than a web page, so only their class is
		// checked.
		click(screen.findViewById(R.id.createEventMenuLayout), CreateEventActivity.class);
		click(screen.findViewById(R.id.createGroupMenuLayout), CreateGroupActivity.class);
		click(screen.findViewById(R.id.albumMenuLayout), AlbumsActivity.class);

		// Portfolio swaps the menu content: the news-feed entry is gone until backBtn swaps it
		// back, which in turn removes the innovation entries.
		screen.findViewById(R.id.portfolioLayout).performClick();
		idleFor(1);
		assertNull(screen.findViewById(R.id.newsFeedMenuLayout));
		int[] items = { R.id.talentLayout, R.id.inventionLayout, R.id.researchLayout, R.id.projectLayout,
				R.id.problemLayout, R.id.storiesLayout, R.id.ideaLayout };
		// Position i opens type i + 1, so talentLayout gives type 1 and ideaLayout type 7;
		// reordering the array breaks the mapping.
		for (int i = 0; i < items.length; i++) {
			assertPage("innovations/my-innovations/type/" + (i + 1), screen, items[i]);
		}
		screen.findViewById(R.id.backBtn).performClick();
		idleFor(1);
		assertNull(screen.findViewById(R.id.ideaLayout));

		// Logout both starts LogoutActivity and finishes the screen.
		click(screen.findViewById(R.id.logout), LogoutActivity.class);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theFooterOpensSponsorsSearchAndTheInnovations() {
		WebViewActivity screen = home();
		assertPage(getWebViewSponsors(), screen, R.id.sponsorLayout);
		assertPage(getWebViewSearch(), screen, R.id.searchLayout);
		// The Intent the footer started is reused to open InnovationActivity, so that screen gets
		// the same extras.
		InnovationActivity innovations = open(InnovationActivity.class,
				click(screen.findViewById(R.id.innovationLayout), InnovationActivity.class));
		assertNotNull(innovations.findViewById(R.id.menusLayout));

		int[] images = { R.id.ideasImg, R.id.talentsImg, R.id.inventionsImg, R.id.researchesImg, R.id.projectsImg,
				R.id.problemsImg, R.id.storiesImg };
		String[] pages = { "ideas", "talents", "inventions", "researches", "projects", "problem-solving", "success-stories" };
		// images and pages are parallel arrays: index 5 pairs problemsImg with "problem-solving",
		// so both must change together.
		for (int i = 0; i < images.length; i++) {
			assertPage("innovations/" + pages[i], innovations, images[i]);
		}
	}

	/**
	 * The refresh runs on a real background thread, after a second screen has started and the
	 * first one stopped, as on a device.
	 */
	@Test
	public void theHeaderBadgesShowTheCountsAndTheAlarmRefreshesThem() throws Exception {
		// The counts are set on the server account before login so the first header fetch returns
		// them.
		me.messagesCount = 3;
		me.notificationsCount = 2;
		me.friendRequestsCount = 1;
		logIn();
		// A controller is kept rather than using open, so the test can pause and stop this screen
		// itself later.
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
		WebViewActivity first = controller.get();
		// Badges read in tab-bar order: messages 3, notifications 2, friend requests 1.
		assertEquals("3 2 1 ", badges(first.getTabBar()));
		click(first.findViewById(R.id.msgBtn), InboxActivity.class);
		// Opening the inbox hides the message badge only.
		assertEquals("2 1 ", badges(first.getTabBar()));

		Intent search = click(first.findViewById(R.id.searchLayout), WebViewActivity.class);
		// The order pause, start the second screen, then stop the first is the lifecycle the
		// refresh runs against.
		controller.pause();
		CaActivity second = open(WebViewActivity.class, search);
		controller.stop();
		// Only two counts change; friend requests stay at 1.
		me.messagesCount = 4;
		me.notificationsCount = 5;
		ExecutorService background = Executors.newSingleThreadExecutor();
		// From here AsyncTasks run on this single thread; shutdown and awaitTermination wait up to
		// 5 seconds for the fetch, then idle delivers its result on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context app = RuntimeEnvironment.getApplication();
		new HeaderCountAlarmManagerReceiver().onReceive(app, new Intent());
		background.shutdown();
		background.awaitTermination(5, TimeUnit.SECONDS);
		idle();
		// The screen started second shows the new counts, 4 5 1.
		assertEquals("4 5 1 ", badges(second.getTabBar()));

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// Receiving the broadcast also schedules a repeating alarm every 180000 ms, that is three
		// minutes.
		assertEquals(180000, alarm.interval);
		// The alarm's PendingIntent targets the same receiver, so each firing refreshes the counts
		// again.
		assertEquals(HeaderCountAlarmManagerReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		click(second.findViewById(R.id.notifBtn), NotificationActivity.class);
		click(second.findViewById(R.id.frBtn), IncomingRequestActivity.class);
		// Opening notifications and friend requests hides those badges, leaving only the message
		// count 4.
		assertEquals("4 ", badges(second.getTabBar()));
	}

	/** The extras a screen is started with, e.g. "gId=7 isUploadImage=true". */
	private static String extras(Intent started) {
		Bundle extras = started.getExtras();
		String shown = "";
		// Keys are copied into a TreeSet so output is alphabetical whatever the bundle order, e.g.
		// isUploadImage=true and gId=7 give "gId=7 isUploadImage=true"; null extras give "".
		for (String key : new TreeSet<String>(extras == null ? new TreeSet<String>() : extras.keySet())) {
			shown += key + "=" + extras.get(key) + " ";
		}
		// trim drops the space after the last pair.
		return shown.trim();
	}

	/** Routes a link on the stand-in as the web view does. */
	private static String link(WebView web, String path, Class<?> screen) {
		// The path is the assert message, so a link that is not taken over is named in the
		// failure.
		assertTrue(path, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + path));
		return extras(started(screen));
	}

	@Test
	public void webLinksOpenTheirScreensWithTheirExtras() {
		WebViewActivity screen = home();
		WebView web = screen.getWebView();
		// logout and index.html both lead to the login screen with no extras.
		assertEquals("", link(web, "logout", LoginActivity.class));
		assertEquals("", link(web, "index.html", LoginActivity.class));
		// An id in the path becomes gId or eId; a post-photo link sets isUploadImage to true, a
		// post link to false.
		assertEquals("gId=7 isUploadImage=true", link(web, "post/post-photo.html/groups/7", UpdateStatusActivity.class));
		assertEquals("eId=3 isUploadImage=true", link(web, "post/post-photo.html/events/3", UpdateStatusActivity.class));
		assertEquals("aId=9 isUploadImage=true", link(web, "post/post-photo.html?aId=9&t=1", UpdateStatusActivity.class));
		assertEquals("gId=7 isUploadImage=false", link(web, "group/post/post.html?gId=7", UpdateStatusActivity.class));
		assertEquals("eId=3 isUploadImage=false", link(web, "event/post/post.html?eId=3", UpdateStatusActivity.class));
		assertEquals("aId=9 isUploadImage=false", link(web, "post/post.html?aId=9&t=1", UpdateStatusActivity.class));
		// With no id in the link, only the upload flag is passed.
		assertEquals("isUploadImage=false", link(web, "post/post.html", UpdateStatusActivity.class));
		assertEquals("aId=4 act=reply msg=12", link(web, "messages/send_message?act=reply&aId=4&msg=12", SendMessageActivity.class));
		assertEquals("act=new", link(web, "albums/create-album", CreateAlbumActivity.class));
		assertEquals("", link(web, "my-albums", AlbumsActivity.class));
		assertEquals("aId=42", link(web, "user/42/albums", AlbumsActivity.class));
		// The "#top" fragment is not part of photoId, which is 15.
		assertEquals("photoId=15", link(web, "albums/photo/15#top", ViewPhotoActivity.class));
		// This path holds only the album id, so aId is the logged-in account's id.
		assertEquals("aId=" + me.id + " alb=7", link(web, "albums/7/photos", PhotosActivity.class));
		assertEquals("gId=5", link(web, "groups/group-photos.html?gId=5", AlbumsActivity.class));

		// A link off BASE is taken over too, but as ACTION_VIEW with the full url and no
		// component, so the system picks the app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/page"));
		Intent outside = nextStarted();
		assertEquals(Intent.ACTION_VIEW + " https://example.org/page", outside.getAction() + " " + outside.getData());
		assertNull(outside.getComponent());

		assertEquals("eId=12", link(web, "events/12/edit-event", CreateEventActivity.class));
		assertEquals("gId=8", link(web, "groups/8/edit-group", CreateGroupActivity.class));
		assertEquals("entityId=8 isCommingFromStatus=false type=group",
				link(web, "network/invite-friends/group-event-invite.html?type=group&entityId=8", ViewFriendsActivity.class));
		// Query keys are renamed: q becomes hash, count becomes commentCount, the part before "?"
		// becomes parentUrl, and a=c is not passed on.
		assertEquals("commentCount=3 hash=abc parentUrl=post/9", link(web, "post/9?a=c&q=abc&count=3", CommentsActivity.class));
		// The encoded url is decoded into the extra: %3F becomes "?" and %3D becomes "=".
		assertEquals("q=xyz url=" + BASE + "p?id=1", link(web, "ajax/sharer.html?q=xyz&url=" + BASE + "p%3Fid%3D1",
				ShareStatusActivity.class));

		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "groups/5"));
		// An internal page the client leaves to the web view starts no screen.
		assertNull(nextStarted());
		// A load error opens ConnectionLostActivity with its code, description and failing url,
		// and finishes this screen.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", BASE + "groups/5");
		assertEquals("description=host lookup errorCode=-2 failingUrl=" + BASE + "groups/5",
				extras(started(ConnectionLostActivity.class)));
		assertTrue(screen.isFinishing());
	}
}
