/*
 * Drives the event and group create and edit forms, the friend picker and gallery image choice
 * against the stubbed store, and compares saved fields as "|"-joined strings. Before each test the
 * default zone is set to Asia/Riyadh, and after each test it is restored, so picked times and sent
 * times differ by a fixed offset. After a save the form starts a web page whose url ends in the
 * entity id, and pageId reads that id back. The Arabic test runs under the "ar" qualifier, where
 * the forms use separate text views.
 */
package net.callalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.ServerTest;
import net.callalin.stub.Account;

/** Creating and editing events and groups, and inviting friends to them. */
public class EventsAndGroupsTest extends ServerTest {

	/**
	 * Holds the zone in force before the test, so inOwnZone can restore it for later tests.
	 */
	private TimeZone zone;

	/** The form sends its times in GMT: three hours before the times picked here. */
	@Before
	public void inRiyadh() {
		zone = TimeZone.getDefault();
		// Riyadh is GMT+3 all year, so the offset is always three hours.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
	}

	@After
	public void inOwnZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void createsAnEventFromItsForm() throws Exception {
		Account friend = friendOfMe();
		logIn();
		CreateEventActivity form = open(CreateEventActivity.class, new Intent());
		type(form, R.id.eventName, "Picnic");
		type(form, R.id.eventDetails, "Bring fruit");
		// With location and start date empty, submitting sets the validation error on both fields.
		click(form, R.id.doneButton);
		assertEquals(form.getString(R.string.validaion_error), error(form, R.id.eventLocation));
		assertEquals(form.getString(R.string.validaion_error), error(form, R.id.eventDateFromBtn));
		type(form, R.id.eventLocation, "Park");
		// Months are zero-based, so 4 is May. 2 May 2030 shows day first, as 02/05/2030.
		pick(form, R.id.eventDateFromBtn, 2030, 4, 2);
		// An end date of 1 May is before the start date of 2 May, so the next submit shows the
		// date-order dialog.
		pick(form, R.id.eventDateToBtn, 2030, 4, 1);
		assertEquals("02/05/2030", text(form, R.id.eventDateFromBtn));
		click(form, R.id.doneButton);
		assertEquals(form.getString(R.string.date_from_after_date_to_title_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		pick(form, R.id.eventDateToBtn, 2030, 4, 3);
		// 10:30 in Riyadh is sent as 07:30 GMT in fromTime.
		pick(form, R.id.eventTimeFromBtn, 10, 30);
		click(form, R.id.permissionCheckBox);
		click(form, R.id.privacySpinner);
		// frLayout is saved as pv 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.frLayout).performClick();
		click(form, R.id.inviteFriendsBtn);
		Intent pickFriends = nextStarted();
		ViewFriendsActivity picker = open(ViewFriendsActivity.class, pickFriends);
		tickFirstFriend(picker);
		// Passing null to doneButtonClicked sets the picker's result. That result is fed back to
		// the form for the intent the form started.
		picker.doneButtonClicked(null);
		shadowOf(form).receiveResult(pickFriends, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(form.getString(R.string.event_people_invited) + "(1)", text(form, R.id.inviteFriendsBtn));
		File image = image();
		chooseImage(form, image.getPath());
		assertEquals(image.getName(), text(form, R.id.imageNameTextView));
		click(form, R.id.doneButton);

		// Saving opens events/<id>, and the stored image path is named after that id. Dates are
		// sent month first, so the field showing 02/05/2030 is saved as 05/02/2030.
		long id = pageId("events/");
		Map<String, String> event = server.store().eventsAndGroups.events.get(id);
		assertEquals("Picnic|Bring fruit|Park|05/02/2030|07:30|05/02/2030|true|3|" + friend.id + ",|/files/images/" + id + ".jpg",
				fields(event, "name", "description", "location", "startDate", "fromTime", "endDate", "inviteFriend", "pv", "invId", "image"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void editsAnEventItLoads() {
		logIn();
		// Times are stored in GMT and dates month first.
		server.store().eventsAndGroups.events.put(900L, saved("owner", me.id + "", "name", "Picnic", "description", "Fruit",
				"location", "Park", "startDate", "05/01/2030", "fromTime", "12:00", "endDate", "05/02/2030", "toTime", "18:00",
				"inviteFriend", "true", "pv", "3"));
		List<Runnable> load = holdTasks();
		// "eId" puts the form in edit mode, which its title shows.
		CreateEventActivity form = open(CreateEventActivity.class, new Intent().putExtra("eId", "900"));
		assertEquals(form.getString(R.string.edit_event), text(form, R.id.createEvent));
		assertEquals("", text(form, R.id.eventName)); // the form opens before the event loads
		release(load);
		// Loaded times show local and 12-hour: 12:00 + 3 = 03:00 PM, and 18:00 + 3 = 09:00 PM.
		// Dates show day first.
		assertEquals("Picnic|Fruit|Park|01/05/2030|03:00 PM|02/05/2030|09:00 PM", text(form, R.id.eventName) + "|" + text(form, R.id.eventDetails)
				+ "|" + text(form, R.id.eventLocation) + "|" + text(form, R.id.eventDateFromBtn) + "|" + text(form, R.id.eventTimeFromBtn) + "|"
				+ text(form, R.id.eventDateToBtn) + "|" + text(form, R.id.eventTimeToBtn));
		assertTrue(((CheckBox) form.findViewById(R.id.permissionCheckBox)).isChecked());
		// The invite button is hidden when editing.
		assertEquals(View.GONE, form.findViewById(R.id.inviteFriendsBtn).getVisibility());
		type(form, R.id.eventName, "Picnic at noon");
		click(form, R.id.doneButton);

		assertEquals(900L, pageId("events/"));
		// The unchanged times go back as the same GMT values, so the shift to local time is undone
		// on send.
		assertEquals("Picnic at noon|05/01/2030|12:00|05/02/2030|18:00|3", fields(server.store().eventsAndGroups.events.get(900L),
				"name", "startDate", "fromTime", "endDate", "toTime", "pv"));
		// If the send converted the shown times in place, each tap would shift them another three
		// hours.
		click(form, R.id.doneButton); // a second tap sends the same times
		assertEquals("12:00|18:00", fields(server.store().eventsAndGroups.events.get(900L), "fromTime", "toTime"));
	}

	@Test
	public void createsAGroupFromItsForm() throws Exception {
		logIn();
		CreateGroupActivity form = open(CreateGroupActivity.class, new Intent());
		// An empty name and an empty description are both flagged.
		click(form, R.id.doneButton);
		assertEquals(form.getString(R.string.validaion_error), error(form, R.id.createGroupGroupNameEditText));
		assertEquals(form.getString(R.string.validaion_error), error(form, R.id.createGroupDescriptionEditText));
		type(form, R.id.createGroupGroupNameEditText, "Gardeners");
		type(form, R.id.createGroupDescriptionEditText, "We grow things");
		// These two boxes make requireApproved and uploadPhoto true. The other options stay false.
		click(form, R.id.createGroupAdminApprovalChkBox);
		click(form, R.id.createGroupMemberCanUploadPhotosChk);
		click(form, R.id.createGroupPrivacySpinner);
		// fofLayout is saved as pv 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.fofLayout).performClick();
		// An image path that is a web address, not a local file, is refused with a toast.
		chooseImage(form, "https://example.com/garden.jpg");
		assertEquals("Please Select another Photo", ShadowToast.getTextOfLatestToast());
		File image = image();
		chooseImage(form, image.getPath());
		// A null path clears the chosen image name.
		chooseImage(form, null);
		assertEquals("", text(form, R.id.imageNameTextView));
		chooseImage(form, image.getPath());
		assertEquals(image.getName(), text(form, R.id.imageNameTextView));
		click(form, R.id.doneButton);

		long id = pageId("groups/");
		Map<String, String> group = server.store().eventsAndGroups.groups.get(id);
		assertEquals("Gardeners|We grow things|true|false|true|false|false|2|/files/images/" + id + ".jpg", fields(group, "name", "description",
				"requireApproved", "createEvent", "uploadPhoto", "uploadFile", "inviteFriend", "pv", "image"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void editsAGroupItLoads() {
		logIn();
		// Starts from createEvent and uploadFile true, and pv 4.
		server.store().eventsAndGroups.groups.put(901L, saved("owner", me.id + "", "name", "Gardeners", "description", "We grow things",
				"requireApproved", "false", "createEvent", "true", "uploadPhoto", "false", "uploadFile", "true", "inviteFriend", "false", "pv", "4"));
		List<Runnable> load = holdTasks();
		CreateGroupActivity form = open(CreateGroupActivity.class, new Intent().putExtra("gId", "901"));
		assertEquals(form.getString(R.string.edit_group), text(form, R.id.createGroupCreateGroup));
		assertEquals("", text(form, R.id.createGroupGroupNameEditText)); // the form opens before the group loads
		release(load);
		assertEquals("Gardeners|We grow things", text(form, R.id.createGroupGroupNameEditText) + "|"
				+ text(form, R.id.createGroupDescriptionEditText));
		// The boxes follow the loaded values: createEvent true, uploadPhoto false.
		assertTrue(((CheckBox) form.findViewById(R.id.createGroupMemberCanCreateEventChk)).isChecked());
		assertFalse(((CheckBox) form.findViewById(R.id.createGroupMemberCanUploadPhotosChk)).isChecked());
		type(form, R.id.createGroupDescriptionEditText, "We grow more things");
		click(form, R.id.doneButton);

		assertEquals(901L, pageId("groups/"));
		// Changing only the description keeps the other loaded fields as they were.
		assertEquals("Gardeners|We grow more things|true|true|4", fields(server.store().eventsAndGroups.groups.get(901L),
				"name", "description", "createEvent", "uploadFile", "pv"));
	}

	@Test
	public void invitesTickedFriendsToAGroupOrAnEvent() {
		Account friend = friendOfMe();
		logIn();
		server.store().eventsAndGroups.groups.put(902L, saved("owner", me.id + "", "name", "Gardeners"));
		server.store().eventsAndGroups.events.put(903L, saved("owner", me.id + "", "name", "Picnic"));
		// Each row is the type extra, the entity id and the prefix of the page that opens
		// afterwards.
		for (String[] entity : new String[][] { { "group", "902", "groups/" }, { "event", "903", "events/" } }) {
			ViewFriendsActivity picker = open(ViewFriendsActivity.class, new Intent().putExtra("isCommingFromStatus", false)
					.putExtra("type", entity[0]).putExtra("entityId", entity[1]));
			tickFirstFriend(picker);
			// With isCommingFromStatus false, done sends the invites itself and opens the entity's
			// page.
			picker.findViewById(R.id.doneSelectedFriendsButton).performClick();
			idle();
			assertEquals(Long.parseLong(entity[1]), pageId(entity[2]));
		}
		// invId lists friend ids, each followed by a comma.
		assertEquals(friend.id + ",", server.store().eventsAndGroups.groups.get(902L).get("invId"));
		assertEquals(friend.id + ",", server.store().eventsAndGroups.events.get(903L).get("invId"));
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicFormsUseTheirOwnViews() {
		CreateEventActivity event = open(CreateEventActivity.class, new Intent());
		assertEquals(event.getString(R.string.event_date_to), text(event, R.id.dateToTxtViewAr));
		pick(event, R.id.eventDateFromBtn, 2030, 4, 1);
		// The expected date is built with DateFormat under the same locale rather than written as
		// a literal.
		assertEquals(DateFormat.format("dd/MM/yyyy", new GregorianCalendar(2030, 4, 1)).toString(), text(event, R.id.dateFromTxtViewAr));
		// Tapping the label toggles the checkbox next to it.
		click(event, R.id.allowFriendsTextView);
		assertTrue(((CheckBox) event.findViewById(R.id.permissionCheckBox)).isChecked());
		click(event, R.id.doneButton);
		// The to-date is still empty, so the Arabic to-date view gets the error.
		assertEquals(event.getString(R.string.validaion_error), error(event, R.id.dateToTxtViewAr));

		CreateGroupActivity group = open(CreateGroupActivity.class, new Intent());
		click(group, R.id.createGroupMemberCanInviteFriendsTextView);
		assertTrue(((CheckBox) group.findViewById(R.id.createGroupMemberCanInviteFriendsChk)).isChecked());
	}

	private Account friendOfMe() {
		Account friend = server.store().addAccount("Fay Friend", "fay" + me.id + "@example.com", "secret1");
		server.store().befriend(me, friend);
		return friend;
	}

	/**
	 * Takes alternating keys and values, so it needs an even count. An odd count throws at i + 1.
	 */
	private static Map<String, String> saved(String... keysAndValues) {
		Map<String, String> saved = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			saved.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return saved;
	}

	/**
	 * Joins the values with "|". A missing key appends "null".
	 */
	private static String fields(Map<String, String> saved, String... names) {
		StringBuilder out = new StringBuilder();
		for (String name : names) {
			out.append(out.length() == 0 ? "" : "|").append(saved.get(name));
		}
		return out.toString();
	}

	/** The id that ends the url of the web page started next, after prefix. */
	private static long pageId(String prefix) {
		// The assertion message is the url itself. parseLong below throws if anything after the
		// prefix is not a number.
		String url = nextStarted().getStringExtra("url");
		assertTrue(url, url.startsWith(prefix));
		return Long.parseLong(url.substring(prefix.length()));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String error(Activity screen, int id) {
		// A field with no error gives "null".
		return String.valueOf(((TextView) screen.findViewById(id)).getError());
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs pending work so the click's effects are in place before any check.
		idle();
	}

	/** Opens the picker the button opens and sets it to the date (year, month, day) or time (hour, minute). */
	private static void pick(Activity form, int button, int... value) {
		click(form, button);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Dates take year, zero-based month and day. Times take hour and minute.
		if (picker instanceof DatePickerDialog) {
			((DatePickerDialog) picker).updateDate(value[0], value[1], value[2]);
		} else {
			((TimePickerDialog) picker).updateTime(value[0], value[1]);
		}
		((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void tickFirstFriend(ViewFriendsActivity picker) {
		// Runs pending work first so the friend list is filled before its rows are laid out.
		idle();
		ListView list = (ListView) picker.findViewById(R.id.list);
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
	}

	private static File image() throws Exception {
		File image = File.createTempFile("party", ".jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		return image;
	}

	/** Chooses in the gallery an image whose MediaStore path is path (null: it has none). */
	private static void chooseImage(Activity form, final String path) {
		click(form, R.id.chooseFileButton);
		Intent chooser = nextStarted();
		// The uri ends in the length of the path. A null path counts as "null", so its length is
		// 4.
		Uri uri = Uri.parse("content://gallery/images/" + String.valueOf(path).length());
		// The cursor answers every column with path. The form reads it as the image's file path.
		shadowOf(form.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return path;
			}

			@Override
			public void close() {
			}
		});
		// Delivers the uri as the gallery's result for the chooser intent.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
