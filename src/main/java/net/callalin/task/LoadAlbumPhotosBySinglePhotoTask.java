/*
 * Fetches one album's photos by album id and turns the response into a list of PhotoDto objects.
 * doInBackground sends the request and passes the raw text to loadReturnData, which parses it and
 * returns an empty list for error responses or malformed JSON.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.PhotoDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAlbumPhotosBySinglePhotoTask extends AsyncTask<String, Void, ArrayList<PhotoDto>> {

	@Override
	protected ArrayList<PhotoDto> doInBackground(String... params) {
		try {
			RestClient client = new RestClient(WebViewAndRestUrls
					.getBaseUrl()
					+ StringUtil.removeFirstSlash(WebViewAndRestUrls
							.getRestLoadAlbumPhotos()));
			// aId is the current user's id; l is fixed at 0, as in the by-photo variant.
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			client.AddParam("l", "0");
	
			// alb carries the first argument and lId the second; with fewer than two arguments
			// neither is sent.
			if (params != null && params.length > 1) {
				client.AddParam("alb", params[0].toString());
				client.AddParam("lId", params[1].toString());
			}
			// A failed request is only logged; the client's response is still parsed.
			try {
				client.Execute(RestClient.RequestMethod.GET);
			}catch (Exception e) {
				Logger.error(e);
			}
			return loadReturnData(client.getResponse());

		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
	

	public ArrayList<PhotoDto>  loadReturnData(String result){
	  	
		ArrayList<PhotoDto> photoDtos = new ArrayList<PhotoDto>();
		
		try {

			// A response starting with any of these four status codes gives an empty list without
			// parsing.
			if(!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.ERROR.getCode())) &&
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode())) && 
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.NOT_CONNECTED.getCode())) &&
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.REQUIRE_LOGIN.getCode()))){
				
				Gson gson = new Gson();

		  		// Unlike the by-photo variant, a missing photos key throws here and the catch
		  		// returns an empty list.
		  		JSONArray jSONArray = new JSONObject(result.toString()).getJSONArray("photos");
		  		
		  		for (int i = 0; i < jSONArray.length(); i++) {
		  			String d = jSONArray.getJSONObject(i).toString();
	    			PhotoDto photoDto = gson.fromJson(d, PhotoDto.class);
	    			photoDtos.add(photoDto);	
	    		 }
			}
			
		}catch (Exception ex) {
			Logger.error(ex);
    	}
		
		return photoDtos;
	}

	

}
