/*
 * Posts a status, optionally with one image, and on success reopens the news feed in the web view.
 * doInBackground sends the account id and four positional fields, then either POSTs the form or
 * uploads the file named in params[4]. onPostExecute dismisses the progress dialog from
 * onPreExecute and then either navigates or logs and toasts the server text.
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

public class PostStatusTask extends BaseAsyncTask {

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();
			// The DONE code is compared as a text prefix of the response.
			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
				Intent i = new Intent(applicationContext, WebViewActivity.class);
				Bundle b = new Bundle();
				// Unlike the wall tasks, no id is appended; the news feed URL is used as is.
				b.putString("url", WebViewAndRestUrls.getWebViewNewsfeed());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtras(b);
				applicationContext.startActivity(i);

			} else {
				// The failure text is logged before it is shown, so it can still be traced after
				// the toast disappears.
				Logger.debug("result :" + result);
				Toast.makeText(applicationContext, result, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestPostImage();

			RestClient client = new RestClient(baseurlString);

			// Needs six params. Index 5 holds eId while 3 and 4 hold the upload flag and file
			// path, so the order differs from the wall tasks.
			if (params != null && params.length > 5) {
				client.AddParam("aId", Long.toString(ApplicationManager.getId()));
				client.AddParam("status", params[0].toString());
				client.AddParam("ta", params[1].toString());
				client.AddParam("pv", params[2].toString());
				client.AddParam("eId", params[5].toString());
				
				// Only "true" in any case selects the upload; any other value sends a plain POST
				// and ignores params[4].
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
