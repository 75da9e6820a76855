/*
 * Posts a logout request with the current account id, device registration id and device type. It
 * then clears the stored login session and opens the login screen. onPostExecute navigates
 * whatever the server returned, because it never inspects the reply and doInBackground only logs
 * failures.
 */
package net.callalin.task;

import android.content.Intent;

import net.callalin.activity.LoginActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

/**
 * This Class perform logout asynchronously.
 */
public class LogoutTask extends BaseAsyncTask {

	/**
	 * Left empty, so logout shows no progress dialog.
	 */
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String jsonResult) {
		try {
			// The local session is cleared first, so even a failed request leaves the device
			// logged out.
			SharedPreferencesManager.logoutUser();
			Intent i = new Intent(applicationContext, LoginActivity.class);
			
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// NEW_TASK allows starting from a non-activity context; CLEAR_TOP and NO_HISTORY keep
			// the login screen on top and out of the back stack.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			applicationContext.startActivity(i);
		} catch (Throwable ex) {
			Logger.error(ex);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String response = "";
		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestLogout();
			RestClient client = new RestClient(baseurlString);
			client.AddParam("aId", ApplicationManager.getId() + "");
			client.AddParam("regId", SharedPreferencesManager.getRegistrationId());
			client.AddParam("deviceType", "android");
			
			client.Execute(RestClient.RequestMethod.POST);
			response = client.getResponse();

		} catch (Throwable ex) {
			Logger.error(ex);
		}

		return response;
	}
}
