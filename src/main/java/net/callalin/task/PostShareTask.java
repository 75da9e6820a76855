/*
 * Shares an image to the feed through the share-photo endpoint and returns to the news feed on
 * success. doInBackground sends the account id, eight positional values and a fixed ogtype of
 * "image" in one POST. onPostExecute dismisses the progress dialog shown in onPreExecute, then
 * either starts the news feed activity or toasts the server's text.
 */
package net.callalin.task;

import android.content.Intent;
import android.widget.Toast;

import net.callalin.activity.NewsFeedActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class PostShareTask extends BaseAsyncTask {

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();

			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
				Intent intent = new Intent(applicationContext, NewsFeedActivity.class);
				applicationContext.startActivity(intent);

			} else {

				Toast.makeText(applicationContext, result, Toast.LENGTH_SHORT).show();

			}
		} catch (Exception ex) {
			Logger.error(ex);

		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null when building or sending the request throws, and that null is what
		// onPostExecute receives.
		String result = null;

		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestSharePhoto();
			RestClient client = new RestClient(baseurlString);

			// Needs eight params (indices 0 to 7); with fewer, no POST is sent before the response
			// is read.
			if (params != null && params.length > 7) {
				client.AddParam("aId", Long.toString(ApplicationManager.getId()));
				client.AddParam("eId", params[0].toString());
				client.AddParam("tId", params[1].toString());
				client.AddParam("status", params[2].toString());
				client.AddParam("ta", params[3].toString());
				client.AddParam("pv", params[4].toString());

				client.AddParam("description", params[5].toString()); // description
				client.AddParam("thumbnail_url", params[6].toString());
				client.AddParam("title", params[7].toString());// title
				// The ogtype is fixed here, while ShareTask takes it from params[7].
				client.AddParam("ogtype", "image");
				client.Execute(RestClient.RequestMethod.POST);
			}
			result = client.getResponse();
		} catch (Exception ex) {
			Logger.error(ex);
		}

		return result;
	}

}
