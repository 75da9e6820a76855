/*
 * Drives the sign-up, login, logout and connection screens through Robolectric against the server
 * ServerTest starts. Each test checks both what the screens show and what the server's store
 * recorded. Every test starts logged out with a fresh account in me. It uses the base class
 * helpers to type, click, read alerts, deliver posted work with idle and pick up the activities
 * started.
 */
package net.callalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.ServerTest;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.receiver.ConnectionChangeReceiver;
import net.callalin.stub.Account;

public class AccountTest extends ServerTest {

	@Test
	public void signUpChecksTheFormThenRegistersAndOpensActivation() {
		// Each click stops at the first failed check, so the steps below fix one field at a time
		// in the order the screen checks them: terms, name, email, password length, password
		// match, country.
		RegisterActivity screen = open(RegisterActivity.class, new Intent());
		View button = screen.findViewById(R.id.btnRegister);
		button.performClick();
		assertEquals(screen.getString(R.string.registeration_falied_terms_unchecked), alert());
		((CheckBox) screen.findViewById(R.id.terms)).setChecked(true);
		button.performClick();
		assertEquals(screen.getString(R.string.registeration_falied_name_required),
				((EditText) screen.findViewById(R.id.txtName)).getError());
		type(screen, R.id.txtName, "Nour Adel");
		type(screen, R.id.txtEmail, "nour@example");
		button.performClick();
		assertEquals(screen.getString(R.string.registeration_falied_email_invalid),
				((EditText) screen.findViewById(R.id.txtEmail)).getError());
		type(screen, R.id.txtEmail, "nour@example.com");
		type(screen, R.id.txtPassword, "secret");
		// "short" has five characters and draws the length error. "secre7" below has the same six
		// characters as "secret" but differs, so it draws the other error.
		type(screen, R.id.txtConfirmPassword, "short");
		button.performClick();
		assertEquals(screen.getString(R.string.registeration_falied_password_length_invalid),
				((EditText) screen.findViewById(R.id.txtConfirmPassword)).getError());
		type(screen, R.id.txtConfirmPassword, "secre7");
		button.performClick();
		assertEquals(screen.getString(R.string.registeration_falied_password_invalid),
				((EditText) screen.findViewById(R.id.txtConfirmPassword)).getError());
		type(screen, R.id.txtConfirmPassword, "secret");
		button.performClick();
		assertEquals(screen.getString(R.string.registeration_falied_country_required), alert());

		screen.findViewById(R.id.country).performClick();
		AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
		// The third entry shows as "Germany" and is sent as country "4", so the value sent is not
		// the list position.
		shadowOf(countries).clickOnItem(2);
		assertEquals("Germany", ((TextView) screen.findViewById(R.id.country)).getText().toString());
		screen.findViewById(R.id.birthDateBtn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 2 is March: the button shows "5/3/1990" while the server
		// receives "03/05/1990".
		picker.updateDate(1990, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread so the button text is current before it is read.
		idle();
		assertEquals("5/3/1990", ((TextView) screen.findViewById(R.id.birthDateBtn)).getText().toString());
		screen.findViewById(R.id.birthDateBtn).performClick();
		picker.cancel(); // keeps the date picked
		screen.findViewById(R.id.femaleRadio).performClick();
		button.performClick();
		idle();

		// A successful registration moves on to activation, and the store holds the fields as the
		// server received them.
		assertEquals(ActivationActivity.class.getName(), nextStarted().getComponent().getClassName());
		Account made = server.store().accountByEmail("nour@example.com");
		assertEquals("Nour Adel", made.name);
		assertEquals("4", made.country);
		// "1" is AccountTypeEnum.INDIVIDUAL's type, since no organization radio was picked.
		assertEquals("1", made.accountType);
		assertEquals("F", made.gender);
		assertEquals("03/05/1990", made.dateOfBirth);

		// the same email again is refused
		button.performClick();
		idle();
		// The server's reply code is shown in the alert as it came.
		assertEquals("ERROR", alert());
	}

	@Test
	public void anOrganizationSignsUpWithItsTypeAndAboutText() {
		RegisterActivity screen = open(RegisterActivity.class, new Intent());
		// Picking this radio changes the form: the about field appears and the birth date button
		// is hidden.
		screen.findViewById(R.id.academiaRadio).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtAbout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.birthDateBtn).getVisibility());
		type(screen, R.id.txtName, "Lab One");
		type(screen, R.id.txtEmail, "lab@example.org");
		type(screen, R.id.txtPassword, "secret");
		type(screen, R.id.txtConfirmPassword, "secret");
		type(screen, R.id.txtAbout, "We research");
		((CheckBox) screen.findViewById(R.id.terms)).setChecked(true);
		screen.findViewById(R.id.country).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		screen.findViewById(R.id.btnRegister).performClick();
		idle();

		Account made = server.store().accountByEmail("lab@example.org");
		// "2" is AccountTypeEnum.ORGANIZATION's type; with no gender picked, the stored gender
		// stays null.
		assertEquals("2", made.accountType);
		assertEquals("1", made.orgType);
		assertEquals("We research", made.aboutOrg);
		assertNull(made.gender);
	}

	@Test
	@Config(qualifiers = "ar")
	public void inArabicTheFormUsesItsOwnCountryAndTermsViews() {
		// Under the "ar" qualifier the screen uses separate views: tapping the terms text ticks
		// the box, and the second country entry reads "France".
		RegisterActivity screen = open(RegisterActivity.class, new Intent());
		screen.findViewById(R.id.termsTxtViewAr).performClick();
		assertTrue(((CheckBox) screen.findViewById(R.id.terms)).isChecked());
		screen.findViewById(R.id.countryTextViewAr).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("France", ((TextView) screen.findViewById(R.id.countryTextViewAr)).getText().toString());
	}

	@Test
	public void logInStoresTheSessionLoadsTheCountsAndOpensTheNewsFeed() {
		// The count set here comes back through login as the header message count checked below.
		me.messagesCount = 3;
		LoginActivity screen = open(LoginActivity.class, new Intent());
		type(screen, R.id.loginActivity_txtUsername, me.email);
		type(screen, R.id.loginActivity_txtPassword, me.password);
		screen.findViewById(R.id.loginActivity_btnLogin).performClick();
		// Holding starts after the click because the login task ran in line there. idle then
		// delivers its result, which starts the count tasks that are now held.
		List<Runnable> counts = holdTasks();
		idle();
		assertNull(nextStarted()); // the news feed waits for the counts, without holding up the screen
		release(counts);

		Intent next = nextStarted();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("url"));
		assertEquals(me.token, SharedPreferencesManager.getToken());
		assertEquals(me.id, ApplicationManager.getId());
		assertEquals(3, ApplicationManager.getHeaderMessageCount());
		// The cookie value is "JSESSIONID=" plus the session id, and == checks that the server
		// maps that session to this very account object.
		assertTrue(server.store().session(ApplicationManager.getCookie().getValue().substring("JSESSIONID=".length())) == me);
	}

	@Test
	public void logInRefusesEmptyFieldsMalformedEmailsAndWrongPasswords() {
		// Empty fields and a malformed email are refused by the screen before any request. Only
		// the wrong password "x" reaches the server, whose reply text is then shown.
		LoginActivity screen = open(LoginActivity.class, new Intent());
		View login = screen.findViewById(R.id.loginActivity_btnLogin);
		login.performClick();
		assertEquals(screen.getString(R.string.invalid_username_password), alert());
		type(screen, R.id.loginActivity_txtUsername, "sam");
		type(screen, R.id.loginActivity_txtPassword, "x");
		login.performClick();
		assertEquals("Invalid Email Format", alert());
		type(screen, R.id.loginActivity_txtUsername, me.email);
		login.performClick();
		idle();
		assertEquals("Invalid Username or password", alert());
		assertNull(nextStarted());
		assertNull(SharedPreferencesManager.getToken());
	}

	@Test
	public void aSavedTokenLogsInAtStartWithoutTheForm() {
		// A token saved before the start screen opens makes it log in by token and go straight to
		// the news feed, setting the account id.
		SharedPreferencesManager.createLoginSession(me.name, me.token);
		open(HomeActivity.class, new Intent());
		idle();
		assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(me.id, ApplicationManager.getId());
	}

	@Test
	public void logOutEndsTheSessionAfterItsDelayAndOpensLogin() {
		logIn();
		// Kept before logout so the server's session can still be looked up after logout ends it.
		String session = ApplicationManager.getCookie().getValue().substring("JSESSIONID=".length());
		open(LogoutActivity.class, new Intent());
		// Nothing starts after 4 seconds but login has started by 6, so the logout delay lies
		// between the two.
		idleFor(4);
		assertNull(nextStarted());
		idleFor(2);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(server.store().session(session));
		assertNull(SharedPreferencesManager.getToken());
		assertEquals(0, ApplicationManager.getId());
		// With the session cleared, checkLogin sends the user to the login screen again.
		SharedPreferencesManager.checkLogin();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theConnectionScreensShowTheirTextAndRetryOnceOnline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be restored later in the test.
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes RestClient.isNetworkOnline report offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		// the network drops while a screen shows
		new ConnectionChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		Intent notConnected = nextStarted();
		assertEquals(ConnectionNotConnectedActivity.class.getName(), notConnected.getComponent().getClassName());
		// The receiver is handed the application, not an activity, and Android starts an activity
		// from such a context only with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((notConnected.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ConnectionNotConnectedActivity offline = open(ConnectionNotConnectedActivity.class, notConnected);
		offline.findViewById(R.id.retryInternetButton).performClick();
		// Retrying while still offline starts nothing.
		assertNull(nextStarted());

		Intent lost = new Intent().putExtra("failingUrl", "network/groups.html").putExtra("errorCode", 404)
				.putExtra("description", "Not Found");
		ConnectionLostActivity lostScreen = open(ConnectionLostActivity.class, lost);
		// The lost screen's text ends with the error code and description taken from the extras.
		assertTrue(((TextView) lostScreen.findViewById(R.id.txtView)).getText().toString().endsWith("404 Not Found\n"));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		SharedPreferencesManager.createLoginSession(me.name, me.token);
		// Back online with a session, retry reopens the failing url in the web view and closes the
		// lost screen.
		lostScreen.findViewById(R.id.retryInternetButton).performClick();
		Intent again = nextStarted();
		assertEquals(WebViewActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("network/groups.html", again.getStringExtra("url"));
		assertTrue(lostScreen.isFinishing());

		SharedPreferencesManager.logoutUser();
		// Now only the token is saved, so retry from the offline screen logs in by token before
		// opening the web view, which sets the id.
		SharedPreferencesManager.saveAccountToken(me.token);
		offline.findViewById(R.id.retryInternetButton).performClick();
		idle();
		assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(me.id, ApplicationManager.getId());
	}
}
