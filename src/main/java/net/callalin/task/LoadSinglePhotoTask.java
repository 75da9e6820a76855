/*
 * Shows a progress dialog, then fetches one photo from the REST service in the background and
 * parses the JSON reply into a PhotoDto. The logged-in account id is sent as aId and the single
 * argument as pId. The dialog is dismissed at the end of both the normal path and the exception
 * path. Null is returned for a status-code reply or any failure.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.PhotoDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

public class LoadSinglePhotoTask extends AsyncTask<String, Void, PhotoDto>
{
	/**
	 * Used only by onPreExecute to attach the progress dialog.
	 */
	private Context context;
	public LoadSinglePhotoTask(Context context)
	{
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(context, true);

	}

	@Override
	protected PhotoDto doInBackground(String... params) {
		PhotoDto dto = null;
		try {

			RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadSinglePhoto()));
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			// pId is added only for exactly one argument; otherwise only aId is sent.
			if(params.length == 1)
			{
				client.AddParam("pId", params[0]);
			}
			client.Execute(RestClient.RequestMethod.GET);

			String result = client.getResponse();
		

			// Four status codes are recognised by the string prefix of their numeric value. For
			// them dto stays null, though the dialog is still dismissed below.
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
				dto =  gson.fromJson(jsonObject.toString(), PhotoDto.class);

			}
			MyProgressDialog.dismissDialog();
		} catch (Exception ex) {
			
			// Repeated here because an exception skips the dismissal at the end of the try block.
			MyProgressDialog.dismissDialog();
			Logger.error(ex);
		}

		return dto;
	}
}
