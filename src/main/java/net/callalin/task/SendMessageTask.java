/*
 * Sends a message to one or more recipients, either as a plain POST or as a multi-file upload, and
 * then opens the sent-messages page in the web view. The parameter order is documented above
 * doInBackground; params[4] decides the send mode. On success, onPostExecute also finishes the
 * SendMessageActivity that launched the task, so the user does not return to the filled-in form.
 * Failures are only written to the log.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import net.callalin.activity.SendMessageActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class SendMessageTask extends BaseAsyncTask {

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(applicationContext, false);

	}

	@Override
	protected void onPostExecute(String result) {
		try {
			MyProgressDialog.dismissDialog();
			if (result.startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
				Intent intent = new Intent(applicationContext, WebViewActivity.class);
				Bundle b = new Bundle();
				b.putString("url", WebViewAndRestUrls.getWebViewMessageSent());
				// No CLEAR_TOP flag is added here; the sending activity is closed explicitly below
				// instead.
				intent.putExtras(b);
				applicationContext.startActivity(intent);
				// Finishes only when the task was started from a SendMessageActivity; from any
				// other context the sent page just opens on top.
				if (applicationContext instanceof SendMessageActivity) {
					SendMessageActivity sendMessageActivity = (SendMessageActivity) applicationContext;
					sendMessageActivity.finish();
				}
			} else {
				// No toast or dialog is shown for a failure, so the user sees only that the dialog
				// closed.
				Logger.error(result, null);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	// rec : recipients as ( I am logged with username1 ,. I want to send a
	// message to username2,username3 on a group1) will pass:
	// (username2,username3.@group1)
	// s : as subject as string
	// b : body as string
	// rId : rId as string
	// selectedPaths : selected file paths concatenated with |

	@Override
	protected String doInBackground(String... params) {

		try {
			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestSendMessage();

			RestClient client = new RestClient(baseurlString);

			// Reads params[0] to params[7], where index 4 is the pipe-joined path list that picks
			// the send mode.
			if (params != null && params.length > 6) {
				client.AddParam("aId", Long.toString(ApplicationManager.getId()));
				client.AddParam("rec", params[0].toString());
				client.AddParam("s", params[1].toString());
				client.AddParam("b", params[2].toString());
				client.AddParam("rId", params[3].toString());
				client.AddParam("tId", params[5].toString());
				client.AddParam("oId", params[6].toString());
				client.AddParam("act", params[7].toString());
				// When StringUtil.isEmpty reports no paths, a plain POST is sent; otherwise every
				// path is uploaded, e.g. "/a.jpg|/b.png" gives two files.
				if (StringUtil.isEmpty(params[4])) {
					client.Execute(RestClient.RequestMethod.POST);
				} else {
					Logger.debug("selectedPaths :" + params[4].toString());
					// The pipe is escaped because split takes a regex; an unescaped | matches the
					// empty string and would split between every character.
					String[] selectedPaths = params[4].toString().split("\\|");
					client.executeMultiUpload(selectedPaths);
				}

			}

			return client.getResponse();
		} catch (Exception ex) {
			Logger.error(ex);
		}

		return null;
	}

}
