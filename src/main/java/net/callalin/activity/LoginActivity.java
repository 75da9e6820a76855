/*
 * Shows the sign-in screen. A tap on login checks that both fields are non-blank and that the
 * email matches the pattern from the ca.validator.Email property. It then passes both strings to a
 * LoginTask and closes the keyboard. Blank fields get the rectangle background and an alert, and a
 * bad email gets its own alert. The sign-up button opens RegisterActivity. The push registration
 * id is fetched once in onCreate, and onCreate, onResume and onPause all report to
 * ApplicationManager.
 */
package net.callalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.callalin.R;
import net.callalin.common.AlertDialogManager;
import net.callalin.common.ApplicationManager;
import net.callalin.task.LoginTask;
import net.callalin.util.GCMCommonUtilities;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.StringUtil;

public class LoginActivity extends Activity {

	EditText txtUsername, txtPassword;
	Button btnLogin, btnSingup;
	
	/**
	 * Filled from GCMCommonUtilities.getRegistrationId in onCreate; retryRegistration fetches it
	 * again while it is empty.
	 */
	String registrationId;

	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		try {
			// Called here as well as in onResume, so ApplicationManager is told on the first
			// create too.
			ApplicationManager.activityResumed();
			registrationId=GCMCommonUtilities.getRegistrationId(this);
			txtUsername = (EditText) findViewById(R.id.loginActivity_txtUsername);
			txtPassword = (EditText) findViewById(R.id.loginActivity_txtPassword);
			btnLogin = (Button) findViewById(R.id.loginActivity_btnLogin);
			btnSingup = (Button) findViewById(R.id.loginActivity_btnSignup);
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						String username = txtUsername.getText().toString();
						String password = txtPassword.getText().toString();
						// Check if username, password is filled
						if (username.trim().length() > 0
								&& password.trim().length() > 0) {

							// Check Username Validation
							Pattern p = Pattern.compile(
									PropertyUtils.loadProperty("ca.validator.Email"),
									Pattern.CASE_INSENSITIVE);
							// matches needs the whole username to fit the pattern, so an address
							// with extra text around it fails. The pattern is compiled again on
							// each tap and ignores case.
							Matcher m = p.matcher(username);

							if (m.matches() == false) {
								alert.showAlertDialog(LoginActivity.this,
										getString(R.string.login_falied_title),
										"Invalid Email Format", false);

							} else {
								LoginTask loginTask = new LoginTask();
								loginTask.setApplicationContext(LoginActivity.this);
								// The fields are read again here without trimming, so any
								// surrounding spaces reach the task even though the emptiness
								// check trimmed them.
								loginTask.execute(new String[] {
										txtUsername.getText().toString(),
										txtPassword.getText().toString() });
								
								// Close the Softkeypad
								InputMethodManager imm =
									(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
								imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
							}

						} else {
							// Only a field that is blank after trimming gets the rectangle
							// background. Nothing here restores a field's background once it is
							// filled.
							if (username.trim().length() == 0) {
								txtUsername.setBackgroundResource(R.drawable.rectangle);
							}
							if (password.trim().length() == 0) {
								txtPassword.setBackgroundResource(R.drawable.rectangle);
							}	
							// user didn't filled username or password
							alert.showAlertDialog(LoginActivity.this, getString(R.string.login_falied_title),
									getString(R.string.invalid_username_password), false);
						}
						
					} catch (Exception x) {
						// Any error during validation or task start is logged, and the tap then
						// has no visible effect.
						Logger.error(x);
					}

				}
			});
			
			btnSingup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
						startActivity(i);
					} catch (Exception x) {
						Logger.error(x);
					}
				}
			});
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	/*
	 * Called when the Activity is resumed
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ApplicationManager.activityResumed();
	}

	/*
	 * Called when the Activity is paused
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ApplicationManager.activityPaused();
	}
	
	/**
	 * Offers to go on without notifications or to retry. Try again runs retryRegistration, which
	 * can bring this same dialog back.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setMessage(
						"Sorry!! you can't receive any notification.")
				.setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
								dialogInterface.dismiss();
							}
						})
				.setNegativeButton("Try again",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								retryRegistration();
							}
						}).create().show();
	}
	
	/**
	 * Fetches the id up to three more times while it is empty. If every try returns empty, count
	 * goes 1, 2, 3, the loop exits and the dialog is shown again. A non-empty id ends the loop at
	 * once.
	 */
	private void retryRegistration(){
		int count=0;
		try {
			while (StringUtil.isEmpty(registrationId)&& count<3) {
				count++;
				registrationId=GCMCommonUtilities.getRegistrationId(this);
			}
			if (StringUtil.isEmpty(registrationId)){
				showDialog();
			}
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

}
