/*
 * Drives the posting and news-feed screens against the test server held in the inherited server
 * field, then checks what reached server.store() and what the screens show. Most tests log in
 * first, then open a screen with the intent that a web-view link yields (link), click its views,
 * wait with idle, and compare stored posts, likes and comments with the rendered rows. The helpers
 * build a befriended account (friend), read the last stored post (newestPost), read a TextView
 * (text) and make a gallery answer for an image path (galleryImage).
 */
package net.callalin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import net.callalin.R;
import net.callalin.ServerTest;
import net.callalin.stub.Account;
import net.callalin.stub.StreamStore;
import net.callalin.util.WebViewAndRestUrls;
import net.callalin.util.WebViewUtil.WebViewClientUtil;

/** Posting, sharing a link and the native news feed (issue 8). */
public class PostsTest extends ServerTest {

	@Test
	public void postStatusOnOwnWallThenInFeed() {
		logIn();
		Account friend = friend();
		UpdateStatusActivity status = open(UpdateStatusActivity.class, link("post/post.html"));
		// Counted before posting with an empty status box, so the later assertion can show that an
		// empty status stores nothing.
		int posts = server.store().streams.posts.size();
		status.findViewById(R.id.postBtn).performClick();
		idle();
		assertEquals(posts, server.store().streams.posts.size());
		status.findViewById(R.id.addFriendsBtn).performClick();
		// The add-friends button starts ViewFriendsActivity; its answer comes back through
		// receiveResult below.
		Intent tag = nextStarted();
		assertEquals(ViewFriendsActivity.class.getName(), tag.getComponent().getClassName());
		// The friend ids under "peopleWillBeThere" become the post's tagged list, here the single
		// friend.id.
		shadowOf(status).receiveResult(tag, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("peopleWillBeThere", new ArrayList<String>(List.of(String.valueOf(friend.id)))));
		status.findViewById(R.id.privacySpinner).performClick();
		// Choosing prLayout in the privacy dialog is what gives the post privacy "4" in the
		// assertion below.
		ShadowDialog.getLatestDialog().findViewById(R.id.prLayout).performClick();
		((EditText) status.findViewById(R.id.statusTxt)).setText("Hello all");
		status.findViewById(R.id.postBtn).performClick();
		idle();
		StreamStore.Post post = newestPost();
		// Author and wall are both me because the screen was opened without an account id; media
		// stays null because no photo was picked.
		assertEquals(Arrays.asList(me, me, "Hello all", "4", List.of(friend.id), null),
				Arrays.asList(post.author, post.wall, post.message, post.privacy, post.tagged, post.media));
		// After a successful post the screen starts another one carrying the news-feed web URL.
		assertEquals(WebViewAndRestUrls.getWebViewNewsfeed(), nextStarted().getStringExtra("url"));

		AdapterView<?> feed = open(NewsFeedActivity.class, new Intent()).findViewById(android.R.id.list);
		View row = AlbumsTest.row(feed, 0);
		assertEquals("Hello all", text(row, R.id.msg));
		// The first child of the tagged container is expected to be the tagged friend's name.
		assertEquals(friend.name, ((TextView) ((ViewGroup) row.findViewById(R.id.tagged)).getChildAt(0)).getText().toString());
	}

	@Test
	public void postPhotoRefusingRemoteOnes() throws IOException {
		logIn();
		Map<View, String> shown = recordImages();
		UpdateStatusActivity status = open(UpdateStatusActivity.class, link("post/post-photo.html"));
		Intent chooser = nextStarted();
		// The gallery answer's DATA column holds an https URL, so the screen refuses it with a
		// toast instead of attaching it.
		shadowOf(status).receiveResult(chooser, Activity.RESULT_OK, galleryImage(status, "https://example.com/a.jpg"));
		assertEquals("Please Select another Photo", ShadowToast.getTextOfLatestToast());
		status.findViewById(R.id.uploadImageBtn).performClick();
		// The second attempt answers with a plain file Uri rather than a content Uri.
		shadowOf(status).receiveResult(nextStarted(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(AlbumsTest.photoFile("sun.jpg")))));
		assertEquals("sun.jpg", text(status.findViewById(R.id.sharedImageLayout), R.id.imageInfo));
		// The image shown in sharedImage must be byte for byte the text "sun.jpg".
		assertArrayEquals("sun.jpg".getBytes(), fetch(shown.get(status.findViewById(R.id.sharedImage))));
		status.findViewById(R.id.postBtn).performClick();
		idle();
		// A photo post with no text stores an empty message and the SI_Image media type.
		assertEquals(Arrays.asList(me, "", "SI_Image"), Arrays.asList(newestPost().author, newestPost().message, newestPost().mediaType));
	}

	@Test
	public void postOnOtherWalls() {
		logIn();
		Account friend = friend();
		// Not befriended, so posting on this account's wall is expected to fail.
		Account stranger = server.store().addAccount("Stu Stranger", "stu" + me.id + "@example.com", "secret1");
		// The aId and v parameters aim the post screen at the friend's wall instead of my own.
		post(link("post/post.html?aId=" + friend.id + "&v=1"), "Hi friend");
		assertEquals(friend, newestPost().wall);
		post(link("post/post.html?aId=" + stranger.id + "&v=1"), "Hi stranger");
		// The refused post leaves only a toast, so the newest stored post is still the one on the
		// friend's wall.
		assertEquals("UNAUTHORIZED_ACTION", ShadowToast.getTextOfLatestToast());
		assertEquals("Hi friend", newestPost().message);
		post(link("group/post/post.html?gId=7"), "Hi group");
		assertEquals("7", newestPost().groupId);
		// After a group post the app starts a screen whose url is the group's page; event posts do
		// the same with their event's page.
		assertEquals("groups/7", nextStarted().getStringExtra("url"));
		post(link("event/post/post.html?eId=3"), "Hi event");
		assertEquals("3", newestPost().eventId);
		assertEquals("events/3", nextStarted().getStringExtra("url"));
	}

	/**
	 * Opens the post screen from a link, types the text, posts and waits; the callers do the
	 * asserting.
	 */
	private void post(Intent link, String text) {
		UpdateStatusActivity status = open(UpdateStatusActivity.class, link);
		((EditText) status.findViewById(R.id.statusTxt)).setText(text);
		status.findViewById(R.id.postBtn).performClick();
		idle();
	}

	@Test
	public void postOnGroupWallMentioningAFriend() throws IOException {
		logIn();
		Account friend = friend();
		// The gId extra names the group; isUploadImage is passed as true so the photo can be added
		// below.
		PostGroupWallActivity wall = open(PostGroupWallActivity.class, new Intent().putExtra("gId", "7").putExtra("isUploadImage", true));
		MultiAutoCompleteTextView box = wall.findViewById(R.id.friendsAutoComplete);
		box.setText("fa");
		idle();
		// "fa" matches "Fay Friend", the name friend() gives, so the friend is the first
		// suggestion.
		assertEquals(friend.name, box.getAdapter().getItem(0).toString());
		for (int pick = 0; pick < 2; pick++) { // picked twice, mentioned once
			box.showDropDown();
			idle();
			((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).performItemClick(0);
		}
		wall.findViewById(R.id.uploadImageBtn).performClick();
		shadowOf(wall).receiveResult(nextStarted(), Activity.RESULT_OK, galleryImage(wall, AlbumsTest.photoFile("group.jpg")));
		((EditText) wall.findViewById(R.id.statusTxt)).setText("Hi group");
		wall.findViewById(R.id.postBtn).performClick();
		idle();
		StreamStore.Post post = newestPost();
		// The friend picked twice appears once in tagged, and the gallery image makes the media
		// type SI_Image.
		assertEquals(Arrays.asList("7", "Hi group", List.of(friend.id), "SI_Image"),
				Arrays.asList(post.groupId, post.message, post.tagged, post.mediaType));
		box.setText(""); // a name taken out of the box is no longer mentioned
		wall.findViewById(R.id.postBtn).performClick();
		idle();
		assertEquals(List.of(), newestPost().tagged);
	}

	@Test
	public void shareALink() throws IOException {
		// with no session no preview loads, and the share button does nothing
		open(ShareStatusActivity.class, new Intent().putExtra("url", "/profile/stream/1").putExtra("q", "")).findViewById(R.id.shareBtn).performClick();
		logIn();
		StreamStore.Post shared = server.store().streams.add(me, "Sunny day");
		// q carries the shared post's hash and url its URL-encoded stream path, the same pair the
		// feed's share button sends.
		Intent sharer = link("ajax/sharer.html?q=" + shared.hash() + "&url=%2Fprofile%2Fstream%2F" + shared.id);
		// Background tasks are held so the screen can be checked before the link preview arrives.
		List<Runnable> load = holdTasks();
		ShareStatusActivity share = open(ShareStatusActivity.class, sharer);
		assertEquals("", text(share.getWindow().getDecorView(), R.id.shareTitle)); // it opens before the preview loads
		release(load);
		// The preview of a shared post shows its author's name as title and its message as
		// description.
		assertEquals(Arrays.asList(me.name, "Sunny day"), Arrays.asList(text(share.getWindow().getDecorView(), R.id.shareTitle), text(share.getWindow().getDecorView(), R.id.shareDesc)));
		((EditText) share.findViewById(R.id.shareTxt)).setText("Look");
		share.findViewById(R.id.privacySpinner).performClick();
		// frLayout is the privacy choice stored as "3".
		ShadowDialog.getLatestDialog().findViewById(R.id.frLayout).performClick();
		share.findViewById(R.id.shareBtn).performClick();
		idle();
		StreamStore.Post post = newestPost();
		// The shared post keeps the original's hash and path, and its media is my profile
		// picture's URL, built from my imageId, which is still "0".
		assertEquals(Arrays.asList("Look", shared.hash(), "3", "/profile/stream/" + shared.id,
				WebViewAndRestUrls.getBaseUrl() + "files/Account/profile_album/" + me.id + "/0-157.jpg"),
				Arrays.asList(post.message, post.shared, post.privacy, post.url, post.media));
		assertEquals(WebViewAndRestUrls.getWebViewNewsfeed(), nextStarted().getStringExtra("url"));

		BufferedImage rose = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream roseBytes = new ByteArrayOutputStream();
		ImageIO.write(rose, "png", roseBytes);
		// A local web site on a free port (port 0) gives three pages to share by URL.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /roses has both an og:title and a title, a description meta and a relative image;
			// /gone names an og:image; every other path, /gone.jpg included, gets the plain page,
			// so gone's image is not an image.
			byte[] page = (path.equals("/roses") ? "<title>Roses</title><meta property='og:title' content='Our roses'>"
					+ "<meta name=\"description\" content=\"In bloom\"><img alt=x src=\"img/rose.jpg\">"
					: path.equals("/gone") ? "<title>Gone</title><meta property='og:image' content='/gone.jpg'>" : "<title> Plain </title>").getBytes();
			if (path.equals("/img/rose.jpg")) {
				// Only img/rose.jpg answers with the PNG bytes, typed image/png despite its .jpg
				// name.
				exchange.getResponseHeaders().add("Content-Type", "image/png");
				page = roseBytes.toByteArray();
			}
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		String address = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
		for (String page : List.of("roses", "plain", "gone")) {
			// An empty q shares an outside URL rather than an existing post; the URL is encoded so
			// it stays one parameter.
			open(ShareStatusActivity.class, link("ajax/sharer.html?q=&url=" + Uri.encode(address + page))).findViewById(R.id.shareBtn).performClick();
			idle();
		}
		site.stop(0);
		List<StreamStore.Post> posts = server.store().streams.posts;
		// The three shares were appended in the order roses, plain, gone, so they are the last
		// three posts.
		StreamStore.Post roses = posts.get(posts.size() - 3);
		StreamStore.Post plain = posts.get(posts.size() - 2);
		// The expected values: og:title wins over title, the description meta fills the
		// description and the image is copied to /files/stream/<id>.jpg; the plain page's title is
		// trimmed and it gets no description or media; gone gets no media.
		assertEquals(Arrays.asList("Our roses", "In bloom", "/files/stream/" + roses.id + ".jpg", "Plain", "", "", null),
				Arrays.asList(roses.name, roses.description, roses.media, plain.name, plain.description, plain.media, newestPost().media));
		// The server's copy must be exactly the PNG the site served.
		assertArrayEquals(roseBytes.toByteArray(), server.store().file(roses.media));
		AdapterView<?> feed = open(NewsFeedActivity.class, new Intent()).findViewById(android.R.id.list);
		List<Runnable> images = holdTasks();
		// The feed lists newest first, so row 2 is the roses post and child 0 is the gone post,
		// which has no media.
		ImageView thumb = AlbumsTest.row(feed, 2).findViewById(R.id.thumb);
		View none = feed.getChildAt(0).findViewById(R.id.thumb);
		assertNull(thumb.getDrawable()); // the rows are drawn before their pictures have loaded
		release(images);
		Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		// The loaded thumbnail is the 6 by 4 rose, and the row without media hides its thumbnail.
		assertEquals(Arrays.asList(6, 4, View.GONE), Arrays.asList(shown.getWidth(), shown.getHeight(), none.getVisibility()));
	}

	@Test
	public void newsFeedPagesLikesSharesAndComments() {
		logIn();
		Account friend = friend();
		List<StreamStore.Post> posts = new ArrayList<StreamStore.Post>();
		for (int i = 0; i < 11; i++) {
			// Eleven public posts by the friend, one more than the first page holds.
			posts.add(server.store().streams.add(friend, "Post " + i));
		}
		server.store().streams.add(server.store().addAccount("Stu Stranger", "stu" + me.id + "@example.com", "secret1"), "Not mine");
		// A stranger's post and a privacy "4" post are added too; the test expects only the eleven
		// public posts to be listed.
		server.store().streams.add(friend, "Only hers").privacy = "4";
		AdapterView<?> feed = open(NewsFeedActivity.class, new Intent()).findViewById(android.R.id.list);
		assertEquals(10, feed.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(feed, "mOnScrollListener");
		// Scrolling so that rows 4 to 9 of 10 are visible reaches the end of the list and loads
		// the next page.
		scroll.onScroll((AbsListView) feed, 4, 6, 10);
		idle();
		assertEquals(11, feed.getAdapter().getCount());
		View row = AlbumsTest.row(feed, 0);
		StreamStore.Post newest = posts.get(10);
		assertEquals("Post 10", text(row, R.id.msg));
		row.findViewById(R.id.likeBtn).performClick();
		idle();
		// Likes are counted under the post's id as a string, not its hash.
		assertEquals(Arrays.asList("1 likes", 1), Arrays.asList(text(row, R.id.likes), server.store().entities.likes(String.valueOf(newest.id)).size()));
		row.findViewById(R.id.unlikeBtn).performClick();
		idle();
		assertEquals(Arrays.asList("0 likes", 0), Arrays.asList(text(row, R.id.likes), server.store().entities.likes(String.valueOf(newest.id)).size()));
		row.findViewById(R.id.shareBtn).performClick();
		Intent share = nextStarted();
		// Sharing from the feed passes the post's hash as q and its stream path as url.
		assertEquals(Arrays.asList(newest.hash(), "/profile/stream/" + newest.id), Arrays.asList(share.getStringExtra("q"), share.getStringExtra("url")));
		row.findViewById(R.id.commentBtn).performClick();
		assertEquals(NewsFeedItemActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aPostAndItsComments() {
		logIn();
		Account friend = friend();
		StreamStore.Post post = server.store().streams.add(me, "My day");
		for (int i = 0; i < 12; i++) {
			// Twelve comments, two more than the item screen shows at first.
			server.store().entities.comment(post.hash(), friend, "Nice " + i);
		}
		AdapterView<?> feed = open(NewsFeedActivity.class, new Intent()).findViewById(android.R.id.list);
		AlbumsTest.row(feed, 0).findViewById(R.id.commentBtn).performClick();
		NewsFeedItemActivity item = open(NewsFeedItemActivity.class, nextStarted());
		assertEquals("My day", text(item.findViewById(R.id.newsFeedViewItem), R.id.msg));
		AdapterView<?> comments = item.findViewById(android.R.id.list);
		View more = item.findViewById(R.id.seeMoreBtn);
		// Ten comments show at first, and the see-more button is visible because more remain.
		assertEquals(Arrays.asList(10, View.VISIBLE), Arrays.asList(comments.getAdapter().getCount(), more.getVisibility()));
		more.performClick();
		idle();
		// See more loads the last two comments and hides the button since none are left.
		assertEquals(Arrays.asList(12, View.GONE), Arrays.asList(comments.getAdapter().getCount(), more.getVisibility()));
		((EditText) item.findViewById(R.id.cmtTxt)).setText("Thanks");
		item.findViewById(R.id.cmtPostBtn).performClick();
		idle();
		// The new comment is stored and added to the list without reopening the screen.
		assertEquals(13, server.store().entities.comments(post.hash()).size());
		assertEquals(13, comments.getAdapter().getCount());
		// Only checks that clicking a comment row does not throw.
		AlbumsTest.row(comments, 0).performClick();
	}

	/**
	 * Makes "Fay Friend", whose name the mention test types, and befriends it with me; me.id in
	 * the email keeps the address distinct per logged-in account.
	 */
	private Account friend() {
		Account friend = server.store().addAccount("Fay Friend", "fay" + me.id + "@example.com", "secret1");
		server.store().befriend(me, friend);
		return friend;
	}

	/** The screen a link of the web view opens. */
	private static Intent link(String page) {
		// A news-feed screen is opened only to give WebViewClientUtil an Activity; the link
		// handler's next started intent is the result.
		Activity web = open(NewsFeedActivity.class, new Intent());
		new WebViewClientUtil(web).shouldOverrideUrlLoading(new WebView(web), WebViewAndRestUrls.getBaseUrl() + page);
		return nextStarted();
	}

	/** The gallery's answer for an image the media store keeps at the path. */
	private static Intent galleryImage(Activity screen, String path) {
		// The path's hashCode makes a distinct content Uri per path.
		Uri image = Uri.parse("content://gallery/images/" + path.hashCode());
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { path } });
		// The content resolver now answers a query on that Uri with one row whose DATA column is
		// the path, as the media store would.
		shadowOf(screen.getContentResolver()).setCursor(image, cursor);
		return new Intent().setData(image);
	}

	/**
	 * Posts are appended as they are made, so the last one is the newest.
	 */
	private static StreamStore.Post newestPost() {
		List<StreamStore.Post> posts = server.store().streams.posts;
		return posts.get(posts.size() - 1);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
