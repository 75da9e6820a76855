/*
 * Shares a link or photo to the feed through the share-photo endpoint, taking ogtype from the
 * caller rather than fixing it. doInBackground turns a thumbnail URL into its full-size form and
 * POSTs eight fields. onPostExecute dismisses the progress dialog, then either brings the news
 * feed web view to the front or toasts the server text.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.callalin.activity.WebViewActivity;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class ShareTask extends BaseAsyncTask {

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestSharePhoto();
			Logger.debug(baseurlString);
			RestClient client = new RestClient(baseurlString);

			// A null params[4] or params[7] is allowed and sends an empty thumbnail_url or ogtype.
			// Otherwise "x-350.jpg" becomes "x.jpg".
			if (params != null && params.length > 6) {
				// Stays empty when params[4] is null, so thumbnail_url is still sent, just with no
				// value.
				String imageUrl = "";
				// Remove the thumbnail effect to full size image
				if (params[4] != null)
					imageUrl = params[4].toString().replace("-350.jpg", ".jpg");

				client.AddParam("entityHash", params[0].toString()); //entityHash
				client.AddParam("status", params[1].toString());// status
				client.AddParam("description", params[2].toString());// description
				client.AddParam("pv", params[3].toString());
				client.AddParam("url", params[5].toString());// url
				client.AddParam("title", params[6].toString());// title
				client.AddParam("thumbnail_url", imageUrl);
				// This is where ShareTask differs from SharePhotoTask, which always sends
				// "SI_Image".
				client.AddParam("ogtype", params[7] == null ? "" : params[7].toString());
				client.Execute(RestClient.RequestMethod.POST);
			}

			// When params are too short, no POST is made before the response is read.
			return client.getResponse();
		} catch (Exception ex) {
			Logger.error(ex);

		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();

			// Success is a response whose text begins with the DONE code.
			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {

				Intent i = new Intent(applicationContext, WebViewActivity.class);
				Bundle b = new Bundle();

				b.putString("url", WebViewAndRestUrls.getWebViewNewsfeed());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Combined with CLEAR_TOP, SINGLE_TOP reuses an existing WebViewActivity by
				// delivering the intent to its onNewIntent instead of recreating it.
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtras(b);
				applicationContext.startActivity(i);

			} else {
				Toast.makeText(applicationContext, result, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

}
