/*
 * Fetches one system group from the REST service in the background and parses the JSON reply into
 * a SystemGroupDto. The logged-in account id is sent as aId and the single argument as gId. A
 * status-code reply or any exception yields null.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.SystemGroupDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

/**
 * This Class loads a single group in background
 */
public class LoadSingleGroupTask extends AsyncTask<String, Void, SystemGroupDto>
{
	@Override
	protected SystemGroupDto doInBackground(String... params) {
		SystemGroupDto dto = null;
		try {
			
			RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadSingleGroup()));
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			// With zero arguments, or two or more, the request goes out without gId.
			if(params.length == 1)
			{
				client.AddParam("gId", params[0]);
			}
			client.Execute(RestClient.RequestMethod.GET);

			
			String result = client.getResponse();

			// Status replies are matched by the prefix of their numeric code and skip parsing, so
			// dto stays null.
			if(result.toString().startsWith(RestServiceResponseEnum.ERROR.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.NOT_CONNECTED.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.REQUIRE_LOGIN.getCode() +""))
			{
				
			}
			else
			{
				Gson gson = new Gson();
				// The body is parsed by JSONObject first. A reply that is not a JSON object
				// therefore throws and is caught, returning null, before Gson sees it.
				JSONObject jsonObject = new JSONObject(result.toString());
				dto =  gson.fromJson(jsonObject.toString(), SystemGroupDto.class);

			}

		} catch (Exception ex) {
			Logger.error(ex);
		}

		return dto;
	}
}
