/*
 * Drives the album screens under Robolectric against a stubbed server store. Each test logs in,
 * seeds albums, photos, comments or accounts through server.store(), opens an activity, acts on
 * its views, and then checks both the views and the store. nextStarted() yields the intent that
 * the last action started, and open() builds the next screen from that intent, so each test
 * follows the app's own navigation. The helpers at the end lay out list rows, click context-menu
 * items by id, find the pager page on show and answer the image picker.
 */
package net.callalin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.ServerTest;
import net.callalin.dto.CommentDto;
import net.callalin.dto.PhotoDto;
import net.callalin.stub.Account;
import net.callalin.stub.AlbumStore;
import net.callalin.stub.EntityStore;
import net.callalin.stub.StreamStore;
import net.callalin.util.WebViewAndRestUrls;
import net.callalin.util.WebViewUtil.WebViewClientUtil;

/** Albums, photos, photo sharing and comments (issue 7). */
public class AlbumsTest extends ServerTest {

	@Test
	public void albumsListPageOpenAndMenu() {
		logIn();
		AlbumStore.Album first = server.store().albums.add(me, 0, "Album 0");
		// Eleven albums in all. The first load shows 10, as asserted below, which leaves the
		// eleventh for the scroll load.
		for (int i = 1; i < 11; i++) {
			server.store().albums.add(me, 0, "Album " + i);
		}
		AlbumsActivity albums = open(AlbumsActivity.class, new Intent());
		AdapterView<?> list = albums.findViewById(R.id.listView);
		assertEquals(10, list.getAdapter().getCount());
		// The list keeps its scroll listener in a private field, so the field is read by
		// reflection to simulate reaching the end.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The first visible row is 4 and 6 rows are visible: 4 + 6 = 10, which equals the total of
		// 10, so the list is at its end. The next page then raises the count to 11.
		scroll.onScroll((AbsListView) list, 4, 6, 10);
		idle();
		assertEquals(11, list.getAdapter().getCount());
		row(list, 0).performClick();
		Intent photos = nextStarted();
		assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(String.valueOf(first.id), photos.getStringExtra("alb"));
		// Picking an item closes the menu, so the row is long-clicked again before each pick.
		// pick() then reads the newest dialog.
		row(list, 0).performLongClick();
		pick(R.id.editAlbum);
		assertEquals("update", nextStarted().getStringExtra("act"));
		row(list, 0).performLongClick();
		pick(R.id.addPhotos);
		assertEquals("addPhotos", nextStarted().getStringExtra("act"));
		row(list, 0).performLongClick();
		// Deleting removes the row (11 rows become 10) and removes the album from the store.
		pick(R.id.deleteAlbum);
		assertEquals(10, list.getAdapter().getCount());
		assertFalse(server.store().albums.albums.contains(first));

		Account other = server.store().addAccount("Ola Other", "ola" + me.id + "@example.com", "secret1");
		server.store().albums.add(other, 0, "Hers");
		// "aId" lists another account's albums. Only her one album shows.
		AlbumsActivity hers = open(AlbumsActivity.class, new Intent().putExtra("aId", String.valueOf(other.id)));
		assertEquals(1, ((AdapterView<?>) hers.findViewById(R.id.listView)).getAdapter().getCount());
		// A group id with no albums shows the empty view, and the button is relabelled for groups.
		AlbumsActivity group = open(AlbumsActivity.class, new Intent().putExtra("gId", "7"));
		assertEquals(View.VISIBLE, group.findViewById(R.id.emptyAlbums).getVisibility());
		assertEquals("Group albums", ((TextView) group.findViewById(R.id.myAlbumBtn)).getText().toString());
	}

	@Test
	public void createAlbumWithPhotosThenAddMore() throws IOException {
		logIn();
		CreateAlbumActivity create = open(CreateAlbumActivity.class, new Intent().putExtra("act", "new").putExtra("gId", "0"));
		// Saving with no name shows the error dialog and marks the name field with the rectangle
		// background.
		create.findViewById(R.id.saveAlb).performClick();
		assertEquals("Album Name is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(R.drawable.rectangle, shadowOf(create.findViewById(R.id.albName).getBackground()).getCreatedFromResId());
		((EditText) create.findViewById(R.id.albName)).setText("Trip");
		((EditText) create.findViewById(R.id.albDesc)).setText("By the sea");
		// The frLayout choice in the privacy dialog is saved as privacy 3, as the store check
		// below shows.
		create.findViewById(R.id.privacySpinner).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.frLayout).performClick();
		create.findViewById(R.id.uploadBtn).performClick();
		// The picker answers with paths joined by "|" in "selectedPaths".
		choosePhotos(create, photoFile("one.jpg") + "|" + photoFile("two.jpg"));
		AdapterView<?> chosen = create.findViewById(R.id.uploadedPhotos);
		// Closing the first chosen photo leaves only two.jpg. That is why the saved album's first
		// photo is two.jpg.
		row(chosen, 0).findViewById(R.id.closeImg).performClick();
		assertEquals(1, chosen.getAdapter().getCount());
		create.findViewById(R.id.saveAlb).performClick();
		idle();
		AlbumStore.Album album = newestAlbum();
		assertEquals(Arrays.asList("Trip", "By the sea", 3, "two.jpg"),
				Arrays.asList(album.name, album.description, album.privacy, album.photos.get(0).name));
		// shown maps each image view to what was loaded into it. fetch reads that back, and
		// photoFile wrote each file's name as its bytes, so the bytes identify the photo.
		Map<View, String> shown = recordImages();
		// This is the intent that saving the album started.
		PhotosActivity photos = open(PhotosActivity.class, nextStarted());
		AdapterView<?> grid = photos.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		View thumb = row(grid, 0).findViewById(R.id.image);
		assertArrayEquals("two.jpg".getBytes(), fetch(shown.get(thumb)));
		thumb.performClick();
		ViewPhotoActivity view = open(ViewPhotoActivity.class, nextStarted());
		assertArrayEquals("two.jpg".getBytes(), fetch(shown.get(shownPage(view).findViewById(R.id.image))));

		// Add-photos reopens the form in add mode. That mode needs at least one photo rather than
		// a name.
		shadowOf(photos).clickMenuItem(R.id.addPhotos);
		CreateAlbumActivity add = open(CreateAlbumActivity.class, nextStarted());
		add.findViewById(R.id.saveAlb).performClick();
		assertEquals("Please select at least one photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		choosePhotos(add, photoFile("three.jpg"));
		add.findViewById(R.id.saveAlb).performClick();
		idle();
		// The added photo goes after two.jpg, at index 1.
		assertEquals("three.jpg", album.photos.get(1).name);

		// The web view client catches a link to the site's create-album page and opens the native
		// form instead.
		new WebViewClientUtil(photos).shouldOverrideUrlLoading(new WebView(photos), WebViewAndRestUrls.getBaseUrl() + "create-album");
		CreateAlbumActivity fromLink = open(CreateAlbumActivity.class, nextStarted());
		((EditText) fromLink.findViewById(R.id.albName)).setText("From the web");
		fromLink.findViewById(R.id.saveAlb).performClick();
		idle();
		assertEquals("From the web", newestAlbum().name);
	}

	@Test
	public void albumPhotosPageOpenEditAndDelete() {
		logIn();
		AlbumStore.Album album = server.store().albums.add(me, 0, "Beach");
		// Eleven photos, and the grid shows all of them with no paging.
		for (int i = 0; i < 11; i++) {
			server.store().albums.addPhoto(album, i + ".jpg");
		}
		PhotosActivity photos = open(PhotosActivity.class, new Intent().putExtra("alb", String.valueOf(album.id)).putExtra("aId", me.id));
		AdapterView<?> grid = photos.findViewById(R.id.gridview);
		assertEquals(11, grid.getAdapter().getCount());
		// Tapping the second thumbnail opens the viewer with all 11 photos, with the pager on
		// index 1.
		row(grid, 1).findViewById(R.id.image).performClick();
		ViewPhotoActivity view = open(ViewPhotoActivity.class, nextStarted());
		ViewPager pager = view.findViewById(R.id.hackyViewPager);
		assertEquals(Arrays.asList(11, 1), Arrays.asList(pager.getAdapter().getCount(), pager.getCurrentItem()));

		shadowOf(photos).clickMenuItem(R.id.editAlbum);
		// Tasks are held so the form can be checked before the album loads. Releasing them fills
		// in the name.
		List<Runnable> load = holdTasks();
		CreateAlbumActivity edit = open(CreateAlbumActivity.class, nextStarted());
		EditText name = edit.findViewById(R.id.albName);
		assertEquals("", name.getText().toString()); // the form opens before the album loads
		release(load);
		assertEquals("Beach", name.getText().toString());
		name.setText("Sea");
		edit.findViewById(R.id.saveAlb).performClick();
		idle();
		assertEquals("Sea", album.name);
		// Takes the intent started by saving, so the next nextStarted() returns the one started by
		// deleting.
		nextStarted();
		shadowOf(photos).clickMenuItem(R.id.deleteAlbum);
		idle();
		assertFalse(server.store().albums.albums.contains(album));
		// Deleting from the photos screen goes back to the album list.
		assertEquals(AlbumsActivity.class.getName(), nextStarted().getComponent().getClassName());

		AlbumStore.Album empty = server.store().albums.add(me, 0, "Empty");
		// An album with no photos shows the empty view.
		PhotosActivity none = open(PhotosActivity.class, new Intent().putExtra("alb", String.valueOf(empty.id)));
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void viewPhotoLikeCommentShareProfileAndDelete() {
		logIn();
		AlbumStore.Album album = server.store().albums.add(me, 0, "Zoo");
		AlbumStore.Photo first = server.store().albums.addPhoto(album, "a.jpg");
		AlbumStore.Photo second = server.store().albums.addPhoto(album, "b.jpg");
		List<Runnable> load = holdTasks();
		// Opens on the second photo by its id.
		ViewPhotoActivity view = open(ViewPhotoActivity.class, new Intent().putExtra("photoId", (int) second.id));
		assertNull(((ViewPager) view.findViewById(R.id.hackyViewPager)).getAdapter()); // it opens before the photos load
		release(load);
		View page = shownPage(view);
		TextView likes = page.findViewById(R.id.likeTxtView);
		// The like is stored under the photo's hash, and the label reads "1 Like".
		page.findViewById(R.id.like).performClick();
		idle();
		assertEquals("1 Like", likes.getText().toString());
		assertTrue(server.store().entities.likes(second.hash()).contains(me.id));
		ViewPager pager = view.findViewById(R.id.hackyViewPager);
		int shown = pager.getCurrentItem();
		// Rebuilt pages must show unlike rather than like. This proves the like state outlives the
		// page view that was clicked.
		pager.setAdapter(pager.getAdapter()); // the pages are built again, as when swiped back to
		pager.setCurrentItem(shown);
		View again = shownPage(view);
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, "1 Like"), Arrays.asList(again.findViewById(R.id.like).getVisibility(),
				again.findViewById(R.id.unlike).getVisibility(), ((TextView) again.findViewById(R.id.likeTxtView)).getText().toString()));
		// Acts on the original page. The label drops to "0 Like", still singular.
		page.findViewById(R.id.unlike).performClick();
		idle();
		assertEquals("0 Like", likes.getText().toString());
		assertTrue(server.store().entities.likes(second.hash()).isEmpty());
		page.findViewById(R.id.cmt).performClick();
		assertEquals(CommentsActivity.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.share).performClick();
		assertEquals(SharePhotoActivity.class.getName(), nextStarted().getComponent().getClassName());

		// me.imageId holds the photo id as a string.
		shadowOf(view).clickMenuItem(R.id.menu_setAsProfilePic);
		idle();
		assertEquals(String.valueOf(second.id), me.imageId);
		// Deleting the photo on show leaves only first and reopens the album's photos screen.
		shadowOf(view).clickMenuItem(R.id.menu_deletePhoto);
		idle();
		assertEquals(Arrays.asList(first), album.photos);
		assertEquals(String.valueOf(album.id), nextStarted().getStringExtra("alb"));

		// An unknown id shows a toast and closes the viewer.
		ViewPhotoActivity missing = open(ViewPhotoActivity.class, new Intent().putExtra("photoId", 999999));
		assertEquals("Photo not found", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}

	@Test
	public void sharePhoto() {
		logIn();
		AlbumStore.Photo photo = server.store().albums.addPhoto(server.store().albums.add(me, 0, "Zoo"), "a.jpg");
		shownPage(open(ViewPhotoActivity.class, new Intent().putExtra("photoId", (int) photo.id))).findViewById(R.id.share).performClick();
		SharePhotoActivity share = open(SharePhotoActivity.class, nextStarted());
		assertEquals("Zoo", ((TextView) share.findViewById(R.id.albumInfo)).getText().toString());
		((EditText) share.findViewById(R.id.shareMsg)).setText("Look");
		share.findViewById(R.id.privacySpinner).performClick();
		// fofLayout is posted as privacy "2", a string on the post.
		ShadowDialog.getLatestDialog().findViewById(R.id.fofLayout).performClick();
		share.findViewById(R.id.shareBtn).performClick();
		idle();
		// The newest post is the last one in the store's list.
		StreamStore.Post post = server.store().streams.posts.get(server.store().streams.posts.size() - 1);
		assertEquals(Arrays.asList(me, "Look", photo.hash(), "2", "SI_Image"),
				Arrays.asList(post.author, post.message, post.shared, post.privacy, post.mediaType));
		// After sharing, the viewer reopens with the photo passed as a serialized PhotoDto.
		Intent back = nextStarted();
		assertEquals(ViewPhotoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Long.valueOf(photo.id), ((PhotoDto) back.getSerializableExtra("photo")).getId());
	}

	@Test
	public void commentsLoadMorePostLikeAndDelete() {
		logIn();
		Account other = server.store().addAccount("Ola Other", "ola" + me.id + "@example.com", "secret1");
		AlbumStore.Photo photo = server.store().albums.addPhoto(server.store().albums.add(me, 0, "Zoo"), "a.jpg");
		// There are 11 comments by others plus one of mine, 12 in all. The first load of 10 leaves
		// the see-more button visible.
		for (int i = 0; i < 11; i++) {
			server.store().entities.comment(photo.hash(), other, "Nice " + i);
		}
		EntityStore.Comment mine = server.store().entities.comment(photo.hash(), me, "Mine");
		shownPage(open(ViewPhotoActivity.class, new Intent().putExtra("photoId", (int) photo.id))).findViewById(R.id.cmt).performClick();
		CommentsActivity comments = open(CommentsActivity.class, nextStarted());
		AdapterView<?> list = comments.findViewById(android.R.id.list);
		View more = comments.findViewById(R.id.seeMoreBtn);
		assertEquals(Arrays.asList(10, View.VISIBLE), Arrays.asList(list.getAdapter().getCount(), more.getVisibility()));
		// See-more loads the remaining 2 and hides itself. The oldest comment, "Nice 0", comes
		// first.
		more.performClick();
		idle();
		assertEquals(Arrays.asList(12, View.GONE), Arrays.asList(list.getAdapter().getCount(), more.getVisibility()));
		assertEquals("Nice 0", ((CommentDto) list.getAdapter().getItem(0)).getComment());

		EditText box = comments.findViewById(R.id.cmtTxt);
		box.setText("Great");
		// One comment is posted with the button and another with the Enter key, sent as key down
		// then up. 12 + 2 = 14.
		comments.findViewById(R.id.cmtPostBtn).performClick();
		idle();
		box.setText("Again");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals(14, server.store().entities.comments(photo.hash()).size());
		assertEquals("Again", ((CommentDto) list.getAdapter().getItem(13)).getComment());

		// Row 11 is "Mine", the last of the first 12 rows (0 to 11). Tapping it opens its menu.
		row(list, 11).performClick();
		pick(R.id.likeCmt);
		assertTrue(server.store().entities.likes(mine.hash()).contains(me.id));
		row(list, 11).performClick();
		// Deleting removes the comment from both the store and the list: 14 - 1 = 13.
		pick(R.id.deleteCmt);
		assertEquals(13, server.store().entities.comments(photo.hash()).size());
		assertEquals(13, list.getAdapter().getCount());
	}

	/**
	 * The newest album is the last one in the store's list.
	 */
	private static AlbumStore.Album newestAlbum() {
		List<AlbumStore.Album> albums = server.store().albums.albums;
		return albums.get(albums.size() - 1);
	}

	/** The list's row at the position, once the list has laid out all its rows. */
	static View row(AdapterView<?> list, int position) {
		// populateItems lays out every row. getChildAt then counts from the first row, so the
		// child index equals the adapter position.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** Picks an item of the context menu just opened; only shown items can be picked. */
	private static void pick(int itemId) {
		// The context menu appears as the newest AlertDialog, and its list items are MenuItems.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		// The test fails here if the item was hidden or never added.
		fail("not in the menu: " + itemId);
	}

	/** The photo pager's page on show. */
	private static View shownPage(ViewPhotoActivity view) {
		ViewPager pager = view.findViewById(R.id.hackyViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page's position is kept in a field of its layout params and read by reflection.
			// It is matched against the current item.
			if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) {
				return page;
			}
		}
		// Returns null if no laid-out page holds the current position.
		return null;
	}

	/** Answers the image picker the screen just started. */
	private static void choosePhotos(Activity screen, String paths) {
		// Takes the picker intent that the screen started and delivers the paths as its result.
		shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("selectedPaths", paths));
	}

	static String photoFile(String name) throws IOException {
		// Each file gets its own temp directory, so its name stays exactly as given. The file's
		// bytes are its name, which the thumbnail checks rely on.
		File file = new File(Files.createTempDirectory("photos").toFile(), name);
		Files.write(file.toPath(), name.getBytes());
		return file.getPath();
	}
}
