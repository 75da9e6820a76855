/*
 * Submits the account registration form to the register endpoint and opens the activation screen
 * on success. doInBackground maps nine positional params to form fields in a fixed order. It
 * returns the server text, or an empty string when params are missing or the request fails.
 * onPostExecute dismisses the progress dialog and shows any non-success text in an alert dialog.
 */
package net.callalin.task;

import android.content.Intent;

import net.callalin.activity.ActivationActivity;
import net.callalin.common.AlertDialogManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class RegisterTask extends BaseAsyncTask {

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestRegister();
			// Needs nine params (indices 0 to 8). With fewer, it returns an empty string without
			// contacting the server, and onPostExecute handles that empty text.
			if (params == null || (params.length <= 8)) {
				return "";
			}
			// The inner catch logs and falls through to the final return of an empty string, so
			// this method never returns null.
			try {
				RestClient client = new RestClient(baseurlString);
				client.AddParam("name", params[0]);
				client.AddParam("email", params[1]);
				client.AddParam("pw", params[2]);
				client.AddParam("country", params[3]);
				client.AddParam("accountType", params[4]);
				client.AddParam("g", params[5]);
				client.AddParam("dof", params[6]);
				client.AddParam("orgType", params[7]);
				client.AddParam("aboutOrg", params[8]);

				client.Execute(RestClient.RequestMethod.POST);

				return client.getResponse();
			} catch (Exception ex) {
				Logger.error(ex);
			}
		} catch (Exception ex) {
			Logger.error(ex);

		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();

			// Success is a response that begins with the DONE code as text; anything else becomes
			// the alert's message body.
			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
				Intent i = new Intent(applicationContext, ActivationActivity.class);
				applicationContext.startActivity(i);

			} else {
				AlertDialogManager dialogManager = new AlertDialogManager();
				dialogManager.showAlertDialog(applicationContext, "Registeration failed", result, false);
			}

		} catch (Exception ex) {
			Logger.error(ex);
		}
	}
}
