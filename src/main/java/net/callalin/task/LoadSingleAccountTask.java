/*
 * Fetches one account from the REST service on a background thread and turns the JSON reply into
 * an AccountDto. The single string argument becomes the aId query parameter. A reply that starts
 * with the error, missing-parameter, not-connected or login-required code leaves the result null,
 * and so does any exception.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.AccountDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

/**
 * This Class loads a single account in background
 */
public class LoadSingleAccountTask extends AsyncTask<String, Void, AccountDto>
{
	@Override
	protected AccountDto doInBackground(String... params) {
		AccountDto dto = null;
		try {

			RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadSingleAccount()));
			// The id is sent only when exactly one argument is given; with none or several, the
			// request goes out without aId.
			if(params != null && params.length == 1)
			{
					
				client.AddParam("aId", params[0].toString());
			}
			client.Execute(RestClient.RequestMethod.GET);

			String result = client.getResponse();
			Logger.debug("result :"+result);
			// Status replies are recognised by the prefix of their numeric code, so dto stays null
			// for them and they never reach the JSON parser.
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
				dto =  gson.fromJson(jsonObject.toString(), AccountDto.class);

			}

		} catch (Exception ex) {
			// Network, parsing and mapping failures all end here and return null.
			Logger.error(ex);
		}

		return dto;
	}
}
