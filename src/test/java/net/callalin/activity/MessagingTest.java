/*
 * Checks the header's lists (inbox, notifications, friend requests), the message composer with its
 * pickers, and push handling, seeding data through server.store() and then checking both the
 * screens and the stored accounts and messages. The list tests share one paging shape: a screen
 * first shows 10 rows, and row() scrolling to the last row loads the next page so the count grows.
 * The composer is reached as a web link reaches it, through WebViewClientUtil, and picker results
 * are fed back with receiveResult on the Intent that was started for a result. Push tests
 * broadcast a receive intent and open the posted notification's saved intent to learn which url it
 * leads to.
 */
package net.callalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.callalin.GCMBroadcastReceiver;
import net.callalin.R;
import net.callalin.ServerTest;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.stub.Account;
import net.callalin.stub.InboxStore;
import net.callalin.util.WebViewUtil.WebViewClientUtil;

/** The header's lists (inbox, notifications, friend requests), the message composer with its pickers, and push. */
public class MessagingTest extends ServerTest {

	private Account account(String name, boolean friend) {
		Account account = server.store().addAccount(name, name + me.id + "@example.com", "secret1");
		if (friend) {
			server.store().befriend(me, account);
		}
		return account;
	}

	/** Scrolls to a row and gives its view; at the last row the scroll listener loads the next page. */
	private static View row(ListView list, int position) {
		// idle lets the scroll listener run after the selection change, which is what loads the
		// next page at the last row.
		list.setSelection(position);
		idle();
		// A ListView's children are only its visible rows, so the index is the position minus the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Object parent, int id) {
		// Accepts an Activity or a View; anything else throws a ClassCastException.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static String clickedUrl(View view) {
		view.performClick();
		// Throws a NullPointerException if the click started nothing.
		return nextStarted().getStringExtra("url");
	}

	private static boolean showsEmptyText(Activity screen) {
		return screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
	}

	@Test
	public void inboxListsMyMessagesPageByPage() {
		logIn();
		// With no messages the list shows its empty text.
		assertTrue(showsEmptyText(open(InboxActivity.class, null)));
		Account ada = account("Ada", false);
		InboxStore.Message first = server.store().inbox.send(ada, Arrays.asList(me), "Subject 1", "Body 1", null);
		for (int i = 2; i <= 12; i++) {
			// message 5's sender is gone
			server.store().inbox.send(i == 5 ? null : ada, Arrays.asList(me), "Subject " + i, "Body " + i, null);
		}
		InboxActivity inbox = open(InboxActivity.class, null);
		ListView list = inbox.getListView();
		assertFalse(showsEmptyText(inbox));
		// The first page holds 10 of the 12 messages, newest first.
		assertEquals(10, list.getCount());
		View newest = list.getChildAt(0);
		assertEquals("Ada Subject 12 Body 12", text(newest, R.id.userName) + " " + text(newest, R.id.subject) + " " + text(newest, R.id.body));
		// Opening the inbox clears the account's unread message count on the server.
		assertEquals(0, me.messagesCount);
		row(list, 9);
		// Scrolling to row 9 loads the remaining 2.
		assertEquals(12, list.getCount());
		// Newest first puts Subject 5 at row 7 (12 minus 7); its sender was null, so the name is
		// empty.
		assertEquals("|Subject 5", text(row(list, 7), R.id.userName) + "|" + text(row(list, 7), R.id.subject));
		// Row 11 is the oldest, the message kept as first.
		assertEquals("messages/message.html?msg=" + first.id, clickedUrl(row(list, 11)));
		assertEquals("messages/index.html", clickedUrl(inbox.findViewById(R.id.seeAllBtn)));
		inbox.findViewById(R.id.closeImg).performClick();
		assertTrue(inbox.isFinishing());
	}

	@Test
	public void notificationsListTheWeeksOrAll() {
		logIn();
		assertTrue(showsEmptyText(open(NotificationActivity.class, null)));
		Account ada = account("Ada", false);
		// Moved back 8 days, this one falls outside the week's list but stays in the full list.
		server.store().inbox.notify(me, ada, "<b>Ada</b> shared an album", "albums/1").time -= TimeUnit.DAYS.toMillis(8);
		for (int i = 1; i <= 11; i++) {
			server.store().inbox.notify(me, ada, "<b>Ada</b> liked photo " + i, "photos/" + i);
		}
		NotificationActivity week = open(NotificationActivity.class, null);
		ListView list = week.getListView();
		assertEquals(10, list.getCount());
		// The bold tags are stripped from the shown text.
		assertEquals("Ada liked photo 11", text(list.getChildAt(0), R.id.notificationCnt));
		assertEquals(0, me.notificationsCount);
		row(list, 9);
		assertEquals(11, list.getCount());
		assertEquals("photos/11", clickedUrl(row(list, 0)));
		assertEquals("network/notifications/all-notifications.html", clickedUrl(week.findViewById(R.id.seeAllBtn)));

		AllNotificationActivity allScreen = open(AllNotificationActivity.class, new Intent());
		assertFalse(showsEmptyText(allScreen));
		ListView all = allScreen.getListView();
		row(all, 9);
		// The full list has the 11 recent ones plus the old one, which is last at row 11.
		assertEquals(12, all.getCount());
		assertEquals("albums/1", clickedUrl(row(all, 11)));
	}

	@Test
	public void friendRequestsAreAcceptedRejectedOrBlocked() {
		logIn();
		assertTrue(showsEmptyText(open(IncomingRequestActivity.class, null)));
		ArrayList<Account> askers = new ArrayList<Account>();
		for (int i = 1; i <= 11; i++) {
			askers.add(account("Asker" + i, false));
			server.store().inbox.requestFriendship(askers.get(i - 1), me);
		}
		IncomingRequestActivity screen = open(IncomingRequestActivity.class, null);
		ListView list = screen.getListView();
		assertEquals(10, list.getCount());
		row(list, 9);
		assertEquals(11, list.getCount());
		// Requests list oldest first, so Asker1 is at row 0.
		assertEquals("Asker1", text(row(list, 0), R.id.userName));
		// Each button acts on the current first row, which moves up after each removal: Asker1 is
		// accepted, Asker2 rejected and Asker3 blocked, leaving 8 rows with Asker4 first.
		for (int button : new int[] { R.id.acceptBtn, R.id.rejectBtn, R.id.blockBtn }) {
			list.getChildAt(0).findViewById(button).performClick();
			idle();
		}
		assertEquals(8, list.getCount());
		assertEquals("Asker4", text(list.getChildAt(0), R.id.userName));
		assertEquals(8, me.friendRequestsCount);
		assertEquals(Arrays.asList(askers.get(0).id), new ArrayList<Long>(me.friends));
		// The accepted asker is notified once.
		assertEquals(1, askers.get(0).notificationsCount);
		assertTrue(server.store().inbox.blocks(me, askers.get(2)));

		// a request the server no longer has stays listed, and its row can be tapped again
		server.store().inbox.removeRequest(askers.get(3).id, me);
		list.getChildAt(0).findViewById(R.id.acceptBtn).performClick();
		idle();
		// Accepting a request the server lacks leaves the row in place.
		assertEquals(8, list.getCount());
		server.store().inbox.requestFriendship(askers.get(3), me);
		list.getChildAt(0).findViewById(R.id.acceptBtn).performClick();
		idle();
		// Once the request exists again, the same tap removes the row, leaving 7.
		assertEquals(7, list.getCount());
		assertEquals("network/friend/incoming-requests.html", clickedUrl(screen.findViewById(R.id.seeAllBtn)));
	}

	@Test
	public void theListsStopTheirProgressWithNoNetwork() {
		logIn();
		// No active network is set before the screens open.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : Arrays.asList(InboxActivity.class, IncomingRequestActivity.class)) {
			open(screen, null);
			// The screen name is the assert message, so the failing screen is named.
			assertFalse(screen.getName(), MyProgressDialog.progressDialog.isShowing());
		}
	}

	/** As a link in the web view opens it. */
	private static SendMessageActivity follow(String query) {
		// A bare Activity is enough to host the client; the screen is then opened from the Intent
		// the client started.
		Activity web = Robolectric.setupActivity(Activity.class);
		new WebViewClientUtil(web).shouldOverrideUrlLoading(new WebView(web), "http://127.0.0.1/messages/send_message?" + query);
		return open(SendMessageActivity.class, nextStarted());
	}

	private static void send(SendMessageActivity composer, String body) {
		((EditText) composer.findViewById(R.id.bodyEditTxt)).setText(body);
		composer.findViewById(R.id.sendBtn).performClick();
		idle();
	}

	private static Intent startedForResult(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Taken as an Intent started for a result, so a later receiveResult with it is matched to
		// this request.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private InboxStore.Message lastSent() {
		// Takes the last id the store handed out as the newest message, so nothing else may be
		// stored between a send and this call.
		return server.store().inbox.message(server.store().nextId() - 1);
	}

	@Test
	public void aNewMessageGoesToTheTickedFriendsWithItsImages() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ten friends plus Zoe make 11, one more than a page.
			account("Friend" + i, true);
		}
		Account zoe = account("Zoe", true);
		logIn();
		SendMessageActivity composer = follow("act=new");
		send(composer, "");
		// The body is checked before the recipients.
		assertEquals("Body is required", alert());
		send(composer, "Hello");
		assertEquals("Recipients is required", alert());

		Intent toPicker = startedForResult(composer, R.id.friendsAutoComplete);
		ViewFriendsActivity picker = open(ViewFriendsActivity.class, toPicker);
		assertEquals("Recipients", text(picker, R.id.selectPeopleInvited));
		ListView friends = (ListView) picker.findViewById(R.id.list);
		assertEquals(10, friends.getCount());
		row(friends, 9);
		assertEquals(11, friends.getCount());
		// Only the last search text counts; "ZO" matches Zoe regardless of case, leaving one row.
		for (String search : new String[] { "friend1", "ZO" }) {
			((EditText) picker.findViewById(R.id.search)).setText(search);
			idle();
		}
		assertEquals(1, friends.getCount());
		row(friends, 0).performClick();
		// Done sets the picker's result, which is handed back to the composer below.
		picker.doneButtonClicked(null);
		shadowOf(composer).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Zoe ; ", text(composer, R.id.friendsAutoComplete));

		File a = File.createTempFile("beach", ".jpg"), b = File.createTempFile("hill", ".png");
		Intent toImages = startedForResult(composer, R.id.uploadBtn);
		assertEquals(SelectMultipleImageActivity.class.getName(), toImages.getComponent().getClassName());
		// Picked paths arrive joined by "|".
		shadowOf(composer).receiveResult(toImages, Activity.RESULT_OK, new Intent().putExtra("selectedPaths", a + "|" + b));
		// Each attached name is followed by a comma and a line break.
		assertEquals(a.getName() + ",\n" + b.getName() + ",\n", text(composer, R.id.attachedNames));

		((EditText) composer.findViewById(R.id.subjectEditTxt)).setText("Trip");
		send(composer, "Hello");
		InboxStore.Message sent = lastSent();
		assertEquals(Arrays.asList(zoe), sent.to);
		assertEquals("Trip", sent.subject);
		assertEquals(Arrays.asList(a.getName(), b.getName()), sent.files);
		assertEquals(1, zoe.messagesCount);
		// After sending, the sent folder opens and the composer finishes.
		assertEquals("messages/index.html?f=sent", nextStarted().getStringExtra("url"));
		assertTrue(composer.isFinishing());
	}

	@Test
	public void aForwardOrReplyCarriesTheMessageOn() {
		Account ada = account("Ada", true), bob = account("Bob", true);
		InboxStore.Message original = server.store().inbox.send(ada, Arrays.asList(me), "Plans", "Meet at five", null);
		logIn();
		// Background loads are held here and run by release, so the screen can be checked before
		// they finish.
		List<Runnable> load = holdTasks();
		SendMessageActivity forward = follow("act=fwd&aId=" + bob.id + "&msg=" + original.id);
		// it opens before the recipient and the message load
		assertEquals("|", text(forward, R.id.toAccountTextView) + "|" + text(forward, R.id.subjectEditTxt));
		release(load);
		assertEquals("Forward", text(forward, R.id.msgHeader));
		assertEquals("Bob", text(forward, R.id.toAccountTextView));
		assertEquals("Fwd: Plans", text(forward, R.id.subjectEditTxt));
		// The body is sent as prefilled, the forwarded text.
		send(forward, text(forward, R.id.bodyEditTxt));
		assertEquals("Meet at five", lastSent().body);
		assertEquals(1, bob.messagesCount);

		// A reply takes its recipient from the original sender and adds "Re: " to the subject,
		// whose field is hidden.
		SendMessageActivity reply = follow("act=re&msg=" + original.id);
		assertEquals("Reply", text(reply, R.id.msgHeader));
		assertEquals(View.GONE, reply.findViewById(R.id.subjectEditTxt).getVisibility());
		assertEquals("Write your reply", ((TextView) reply.findViewById(R.id.bodyEditTxt)).getHint());
		send(reply, "See you");
		InboxStore.Message answer = lastSent();
		assertEquals(Arrays.asList(ada), answer.to);
		assertEquals("Re: Plans", answer.subject);
	}

	@Test
	public void theImagePickerReturnsTheTickedImages() {
		for (String name : new String[] { "one.jpg", "two.jpg", "three.jpg" }) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			// Stored under DCIM, so each grid item's path contains "/DCIM/".
			image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		}
		SelectMultipleImageActivity picker = open(SelectMultipleImageActivity.class, new Intent());
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		assertEquals(3, grid.getCount());
		assertTrue(((String) grid.getItemAtPosition(0)).contains("/DCIM/"));
		// Item 1 is clicked twice and so ends unticked; the result keeps ticking order, item 2
		// then item 0.
		for (int i : new int[] { 2, 0, 1, 1 }) {
			grid.getChildAt(i).findViewById(R.id.checkBox1).performClick();
		}
		picker.findViewById(R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(grid.getItemAtPosition(2) + "|" + grid.getItemAtPosition(0),
				shadowOf(picker).getResultIntent().getStringExtra("selectedPaths"));
	}

	private static Notification posted() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification posted under this one id is read, so each push replaces the one
		// before.
		return shadowOf(manager).getNotification(GCMBroadcastReceiver.NOTIFICATION_ID);
	}

	/** The url that tapping the notification opens. */
	private static String tap(Notification notification) {
		open(NotificationReceiverActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		return nextStarted().getStringExtra("url");
	}

	private static void push(String message, String actionUrl) {
		// The action and category are what the receiver is registered for.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("net.callalin").putExtra("message", message).putExtra("actionUrl", actionUrl));
		idle();
	}

	@Test
	public void theLoginSendsTheIdGcmGave() {
		SharedPreferencesManager.setDeviceInfo("", -1);
		logIn();
		// The id the server received is the one saved on the device.
		assertTrue(me.regId.startsWith("123456789012:"));
		assertEquals(SharedPreferencesManager.getRegistrationId(), me.regId);
	}

	@Test
	public void aPushShowsANotificationThatOpensItsPage() {
		logIn();
		// The count is static and kept across tests, so it is reset: one pending push opens its
		// own url, two or more open the full notifications page.
		ApplicationManager.NOTIFICATION_COUNT = 0;
		push("<b>Ada</b> liked your photo", "photos/7");
		assertEquals("CallaLin Notification", shadowOf(posted()).getContentTitle().toString());
		assertEquals("Ada liked your photo", shadowOf(posted()).getContentText().toString());
		assertEquals("photos/7", tap(posted()));

		push("<b>Ada</b> liked your photo", "photos/7");
		push("<b>Bob</b> commented", "photos/8");
		assertEquals("network/notifications/all-notifications.html", tap(posted()));
	}

	@Test
	public void theTestScreenPostsASampleNotification() {
		ApplicationManager.NOTIFICATION_COUNT = 0;
		CreateNotificationActivity screen = open(CreateNotificationActivity.class, new Intent());
		((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals("http://google.com", ShadowToast.getTextOfLatestToast());
		assertEquals("hello World1", shadowOf(posted()).getContentText().toString());
		// Tapping the sample notification opens the same url the toast showed.
		assertEquals("http://google.com", tap(posted()));
	}
}
