/*
 * Posts a status to an event's wall, either as a plain form POST or as a single file upload, and
 * then opens that event's page in the web view. doInBackground reads positional string params and
 * stores the event id in eId before sending. onPostExecute then runs on the UI thread and builds
 * the page URL from that stored eId, so it relies on doInBackground having parsed it first. The
 * progress dialog shown in onPreExecute is dismissed as soon as the result arrives.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class PostEventWallTask extends BaseAsyncTask {
	/**
	 * Event id parsed from params[0] on the background thread and read back in onPostExecute; it
	 * stays 0 when params are too short.
	 */
	private long eId;

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();

			// Success means the response text begins with the DONE code written as a string; any
			// other text is toasted to the user as is.
			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
				Intent intent = new Intent(applicationContext, WebViewActivity.class);
				Bundle b = new Bundle();
				// The page URL is the events base URL with the numeric id appended, e.g. eId 42
				// adds "42".
				b.putString("url", WebViewAndRestUrls.getWebViewEvents() + eId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(b);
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
		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestPostInEventWall();

			RestClient client = new RestClient(baseurlString);

			// Needs five params: event id, status, ta, upload flag and file path. With fewer, no
			// request is sent before the response is read.
			if (params != null && params.length > 4) {
				client.AddParam("aId", Long.toString(ApplicationManager.getId()));
				// A non-numeric id makes Long.parseLong throw, which is caught and the task
				// returns null.
				eId = Long.parseLong((params[0].toString()));
				client.AddParam("eId", params[0].toString());
				client.AddParam("status", params[1].toString());
				client.AddParam("ta", params[2].toString());
				// Boolean.parseBoolean is true only for "true" in any case, so any other text
				// sends a plain POST and params[4] is not used.
				boolean isUploadImage = Boolean.parseBoolean((params[3].toString()));
				if (!isUploadImage) {
					client.Execute(RestClient.RequestMethod.POST);
				} else {
					client.executeUpload(new File((params[4].toString())));
				}

			}

			return client.getResponse();
		} catch (Exception ex) {
			Logger.error(ex);
		}

		return null;
	}

}
