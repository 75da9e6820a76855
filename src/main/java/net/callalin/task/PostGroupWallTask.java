/*
 * Posts a status to a group's wall and then opens that group's page in the web view.
 * doInBackground maps positional params to form fields, remembers the group id in gId, and either
 * POSTs the form or uploads one file with it. onPostExecute, which runs after doInBackground,
 * reuses gId to build the page URL; on any non-success response it only toasts the server text.
 * The progress dialog from onPreExecute is dismissed first in every outcome that reaches
 * onPostExecute's try block.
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

public class PostGroupWallTask extends BaseAsyncTask {
	/**
	 * Group id set from params[0] in doInBackground and read in onPostExecute; it remains 0 if
	 * params were too short.
	 */
	private long gId;

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);

	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();

			// The DONE code is turned into text and compared as a prefix, so extra text after the
			// code does not affect success.
			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
				Intent intent = new Intent(applicationContext, WebViewActivity.class);
				Bundle b = new Bundle();
				// The group id is appended to the groups base URL, e.g. gId 7 adds "7".
				b.putString("url", WebViewAndRestUrls.getWebViewGroups() + gId);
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
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestPostInGroupWall();

			RestClient client = new RestClient(baseurlString);

			// Expects group id, status, ta, upload flag and file path at indices 0 to 4; a shorter
			// array skips the request entirely.
			if (params != null && params.length > 4) {
				client.AddParam("aId", Long.toString(ApplicationManager.getId()));
				// Parsed before any request is made, so a bad id aborts the post and
				// doInBackground returns null.
				gId = Long.parseLong((params[0].toString()));
				client.AddParam("gId", params[0].toString());
				client.AddParam("status", params[1].toString());
				client.AddParam("ta", params[2].toString());

				// Only the text "true" (any case) selects the file upload from params[4];
				// everything else sends a plain POST.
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
