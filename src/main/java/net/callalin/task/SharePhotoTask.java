/*
 * Shares a photo by POSTing its fields to the share-photo endpoint with ogtype "SI_Image". On
 * success it opens ViewPhotoActivity for the same photo and finishes SharePhotoActivity. Unlike
 * the other tasks, success means the response does not start with any of three listed error codes,
 * rather than starting with DONE. The progress dialog from onPreExecute is dismissed at the start
 * of onPostExecute.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.callalin.activity.SharePhotoActivity;
import net.callalin.activity.ViewPhotoActivity;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class SharePhotoTask extends BaseAsyncTask {

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestSharePhoto();
			Logger.debug(baseurlString);
			RestClient client = new RestClient(baseurlString);

			// Needs seven params (indices 0 to 6); with fewer, no POST is sent before the response
			// is read.
			if (params != null && params.length > 6) {
				// Remove the thumbnail effect to full size image
				String imageUrl = params[4].toString().replace("-350.jpg", ".jpg");

				client.AddParam("entityHash", params[0].toString()); // entityHash
				client.AddParam("status", params[1].toString());// status
				client.AddParam("description", params[2].toString());// description
				client.AddParam("pv", params[3].toString());
				// The full-size URL replaces every "-350.jpg", e.g. "p-350.jpg" becomes "p.jpg"; a
				// URL without that suffix passes through unchanged.
				client.AddParam("thumbnail_url", imageUrl);
				client.AddParam("url", params[5].toString());// url
				client.AddParam("title", params[6].toString());// title
				client.AddParam("ogtype", "SI_Image");
				client.Execute(RestClient.RequestMethod.POST);
			}

			result = client.getResponse();
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();

			// Any response that starts with none of these three codes counts as success, including
			// other codes not listed here.
			if (!result.startsWith(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode() + "")
					&& !result.startsWith(RestServiceResponseEnum.REQUIRE_LOGIN.getCode() + "")
					&& !result.startsWith(RestServiceResponseEnum.UNAUTHORIZED_ACTION.getCode() + "")) {

				Intent i = new Intent(applicationContext, ViewPhotoActivity.class);
				// The cast requires the task to be started from a SharePhotoActivity. Any other
				// context throws ClassCastException, which is logged, and no screen opens.
				SharePhotoActivity sharePhotoActivity = (SharePhotoActivity) applicationContext;

				Bundle b = new Bundle();
				// The photo is taken from that activity and passed to the viewer as a Serializable
				// extra.
				b.putSerializable("photo", sharePhotoActivity.getPhotoDto());
				i.putExtras(b);
				applicationContext.startActivity(i);

				// Finishing after startActivity means Back from the photo view does not return to
				// the share form.
				sharePhotoActivity.finish();

			} else {
				Toast.makeText(applicationContext, "result :" + result, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);
	}

}
