/*
 * Shows a progress dialog, then fetches one photo album from the REST service in the background
 * and parses the JSON reply into a PhotoAlbumDto. The logged-in account id from ApplicationManager
 * is sent as aId, and the single argument, when present, is sent as alb. The dialog is dismissed
 * on both the success path and the exception path. The result is null for a status-code reply or
 * any failure.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.PhotoAlbumDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

/**
 * This Class loads a single photo album in background
 */
public class LoadSingleAlbumTask extends AsyncTask<String, Void, PhotoAlbumDto>
{
	/**
	 * The progress dialog is attached to this context; it is kept from construction until
	 * onPreExecute uses it.
	 */
	private Context context;
	public LoadSingleAlbumTask(Context context)
	{
		this.context=context;
	}
	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(context, true);

	}

	@Override
	protected PhotoAlbumDto doInBackground(String... params) {
		PhotoAlbumDto album = null;
		try {

			RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadSingleAlbum()));
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			// With zero or several arguments the request is sent with only aId.
			if(params != null && params.length == 1)
			{
				client.AddParam("alb", params[0].toString());
			}
			client.Execute(RestClient.RequestMethod.GET);

			String result = client.getResponse();

			// A reply starting with any of the four status codes leaves album null; the dialog is
			// still dismissed below.
			if(result.toString().startsWith(RestServiceResponseEnum.ERROR.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.NOT_CONNECTED.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.REQUIRE_LOGIN.getCode() +""))
			{

			}
			else
			{
				Gson gson = new Gson();
				JSONObject jsonObject = new JSONObject(result.toString());
				album = gson.fromJson(jsonObject.toString(), PhotoAlbumDto.class);

			}
			// Dismissed at the end of doInBackground, before onPostExecute delivers the result.
			MyProgressDialog.dismissDialog();
		} catch (Exception ex) {
			// Repeated here because an exception skips the dismissal at the end of the try block.
			MyProgressDialog.dismissDialog();
			Logger.error(ex);
		}
		return album;
	}
}
