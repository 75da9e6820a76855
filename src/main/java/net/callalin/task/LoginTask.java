/*
 * Logs in against the REST service, either with a saved token (one argument) or with a username
 * and password (two or more arguments), then routes the user according to the reply.
 * doInBackground posts the request and returns the raw body. onPostExecute matches status-code
 * prefixes to open a connection screen or set an error message. Otherwise it parses the account
 * JSON and stores the id, name, image id, login session and session cookie. It then loads the
 * notification count before opening the web view. When loginByToken is set, the progress dialog
 * and the error alert are skipped, so setLoginByToken must be called before execute.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import net.callalin.R;
import net.callalin.activity.ConnectionLostActivity;
import net.callalin.activity.ConnectionNotConnectedActivity;
import net.callalin.activity.HomeActivity;
import net.callalin.activity.LoginActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.AlertDialogManager;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

/**
 * This Class perform login asynchronously.
 */
public class LoginTask extends BaseAsyncTask {

	/**
	 * Shows the failure alert from the finally block of onPostExecute.
	 */
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Must be set before execute. When true, the progress dialog in onPreExecute and onPostExecute
	 * is skipped, and so is the error alert.
	 */
	private boolean loginByToken;
	/**
	 * Stays null on success and on connection-screen outcomes; the finally block shows an alert
	 * only when it is non-empty.
	 */
	private String errorMsg;

	@Override
	protected void onPreExecute() {
		if (!loginByToken)
			MyProgressDialog.show(applicationContext, false);
	}

	@Override
	protected void onPostExecute(String jsonResult) {
		try {

			if (!loginByToken)
				MyProgressDialog.dismissDialog();

			Intent i = null;

			// A null body opens the login screen. An empty string, which doInBackground returns
			// after an exception, matches no prefix and fails JSON parsing below instead.
			if (jsonResult != null) {

				// Checks run in order and stop at the first matching code prefix. The first two
				// open a connection screen; the next three only set errorMsg and leave i null.
				if (jsonResult.startsWith(RestServiceResponseEnum.CONNECTION_LOST.getCode() + "")) {
					i = new Intent(getApplicationContext(), ConnectionLostActivity.class);
				} else if (jsonResult.startsWith(RestServiceResponseEnum.NOT_CONNECTED.getCode() + "")) {
					i = new Intent(getApplicationContext(), ConnectionNotConnectedActivity.class);
				} else if (jsonResult.startsWith(RestServiceResponseEnum.ERROR.getCode() + "")) {
					errorMsg = "Error";
				} else if (jsonResult.startsWith(RestServiceResponseEnum.LOGIN_FAILED.getCode() + "")) {
					errorMsg = "Invalid Username or password";
				} else if (jsonResult.startsWith(RestServiceResponseEnum.ACCOUNT_SUSPENDED.getCode() + "")) {
					errorMsg = "Your Account has been suspended by administrator";
				} else {
					try {
						// Account and session state are stored before the web view opens. The
						// cookie carries the session id, and the web view opens once the
						// notification count has loaded.
						JSONObject result = new JSONObject(jsonResult);

						// id arrives as a string and is parsed to a long; a non-numeric value
						// throws, and its message becomes errorMsg.
						ApplicationManager.setId(Long.parseLong(result.getString("id")));
						ApplicationManager.setUsername(result.getString("name"));
						ApplicationManager.setImageId(result.getString("imageId"));
						SharedPreferencesManager.createLoginSession(result.getString("name"), result.getString("token"));

						// The cookie's name is the base URL, and its value holds the whole
						// JSESSIONID=session-id pair.
						BasicClientCookie clientCookie = new BasicClientCookie(WebViewAndRestUrls.getBaseUrl(), "JSESSIONID=" + result.getString("sessionId"));
						ApplicationManager.setCookie(clientCookie);
						// The web view opens only in this inner task's onPostExecute, after the
						// notification count call finishes, whatever Boolean it returns.
						new LoadHeaderAccountNotificationCountTask(applicationContext) {
							@Override
							protected void onPostExecute(Boolean loaded) {
								super.onPostExecute(loaded);
								Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
								Bundle b = new Bundle();

								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								i.putExtras(b);
								// setFlags overwrites every flag set so far, so the intent carries
								// only FLAG_ACTIVITY_NEW_TASK.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								applicationContext.startActivity(i);
								if (applicationContext instanceof HomeActivity) {
									((HomeActivity) applicationContext).finish();
								}
							}
						}.execute((Void) null, (Void) null);
						// Returning skips the navigation below, but the finally block still runs;
						// errorMsg has not been set on this path, so no alert appears.
						return;
					} catch (Exception e) {
						errorMsg = e.getMessage();
					}
				}
			} else {
				i = new Intent(getApplicationContext(), LoginActivity.class);
			}

			// i is set only for a null body or a connection code. NEW_TASK is added so
			// startActivity works when applicationContext is not an activity.
			if (i != null) {
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				applicationContext.startActivity(i);
				if (applicationContext instanceof HomeActivity) {
					HomeActivity homeActivity = (HomeActivity) applicationContext;
					homeActivity.finish();
				}
			} else {
				// For error outcomes the login screen is opened unless it is already the current
				// context. NO_HISTORY keeps it out of the back stack.
				if (!(applicationContext instanceof LoginActivity)) {
					Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					applicationContext.startActivity(loginIntent);
				}
			}
		} catch (Exception ex) {
			errorMsg = ex.getMessage();
			Logger.error(ex);
		} finally {
			// Runs after every outcome, including exceptions, so parse and navigation errors also
			// reach the user unless the login uses a token.
			if (!loginByToken && StringUtil.isNotEmpty(errorMsg))
				alert.showAlertDialog(applicationContext, applicationContext.getString(R.string.login_falied_title), errorMsg, false);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl();
			String response = "";
			// One argument selects the token endpoint, and two or more select the
			// username/password endpoint. With zero arguments the bare base URL is posted to.
			if (params != null) {
				if (params.length == 1)
					baseurlString += WebViewAndRestUrls.getRestLoginByToken();
				else if (params.length > 1)
					baseurlString += WebViewAndRestUrls.getRestLogin();
				RestClient client = new RestClient(baseurlString);
				if (params.length == 1)
					client.AddParam("token", params[0].toString());
				else if (params.length > 1) {
					client.AddParam("un", params[0].toString());
					client.AddParam("pw", params[1].toString());
					// The device registration id and device type are sent only with a password
					// login.
					client.AddParam("regId", SharedPreferencesManager.getRegistrationId());
					client.AddParam("deviceType", "android");
				}
				
				client.Execute(RestClient.RequestMethod.POST);
				response = client.getResponse();
			}
			return response;
		} catch (Exception ex) {
			Logger.error(ex);
		}
		// Reached only after a logged exception. The empty string then fails JSON parsing in
		// onPostExecute and becomes an error message.
		return "";
	}

	public boolean isLoginByToken() {
		return loginByToken;
	}

	public void setLoginByToken(boolean loginByToken) {
		this.loginByToken = loginByToken;
	}

}
