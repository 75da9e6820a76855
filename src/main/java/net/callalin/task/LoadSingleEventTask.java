/*
 * Fetches one event from the REST service in the background and parses the reply into an EventDto.
 * The logged-in account id is sent as aId and the single argument as eId. Unlike the other load
 * tasks here, this one appends the endpoint path to the base URL as returned, without removing a
 * leading slash.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.EventDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

/**
 * This Class loads a single event in background
 */
public class LoadSingleEventTask extends AsyncTask<String, Void, EventDto> {
	@Override
	protected EventDto doInBackground(String... params) {
		EventDto eventDto = null;
		try {

			RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestLoadSingleEvent());
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			// Reads params[0] before the length check, so a call with no arguments throws here and
			// is caught below, returning null.
			Logger.debug(params[0]);
			Logger.debug(Long.toString(ApplicationManager.getId()));
			if(params.length == 1)
			{
				client.AddParam("eId", params[0]);
			}
			client.Execute(RestClient.RequestMethod.GET);

			String result = client.getResponse();

			// A reply beginning with any of the four status codes leaves eventDto null.
			if(result.toString().startsWith(RestServiceResponseEnum.ERROR.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.NOT_CONNECTED.getCode() +"") ||
					result.toString().startsWith(RestServiceResponseEnum.REQUIRE_LOGIN.getCode() +""))
			{

			}
			else
			{
				Gson gson = new Gson();
				Logger.debug(result);
				JSONObject jsonObject = new JSONObject(result.toString());
				eventDto =  gson.fromJson(jsonObject.toString(), EventDto.class);

			}

		} catch (Exception ex) {
			// Any failure, including a body that is not a JSON object, is logged and returns null.
			Logger.error(ex);
		}

		return eventDto;
	}
}
