/*
 * Fetches the photos of the album holding a given photo and turns the response into PhotoDto
 * objects. doInBackground stores the requested photo id in the photoId field, sends the request
 * and hands the raw text to loadReturnData. loadReturnData reads that field to find the requested
 * photo and gives it to the ViewPhotoActivity when that activity is the context. It therefore
 * depends on doInBackground having set photoId first.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.ViewPhotoActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.PhotoDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAlbumPhotosByPhotoTask extends AsyncTask<String, Void, ArrayList<PhotoDto>> {


	private Context context;
	private String photoId;
	
	public LoadAlbumPhotosByPhotoTask(Context context) {
		this.context = context;
	}

	@Override
	protected ArrayList<PhotoDto> doInBackground(String... params) {
		try {
			RestClient client = new RestClient(WebViewAndRestUrls
					.getBaseUrl()
					+ StringUtil.removeFirstSlash(WebViewAndRestUrls
							.getRestLoadAlbumPhotosByPhotoId()));
			// aId is the current user's id; l is fixed at 0.
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			client.AddParam("l", "0");
	
			// With fewer than two arguments, pId and lId are not sent and photoId stays null.
			if (params != null && params.length > 1) {
				photoId = params[0].toString();
				client.AddParam("pId", photoId);
				client.AddParam("lId", params[1].toString());
			}
			// A failed request is only logged; the client's response is still parsed below.
			try {
				client.Execute(RestClient.RequestMethod.GET);
			}catch (Exception e) {
				Logger.error(e);
			}
			return loadReturnData(client.getResponse());

		} catch (Exception e) {
			Logger.error(e);
			// null comes back only when building the request or reading its response throws; parse
			// failures give a list instead.
			return null;
		}
	}
	

	public ArrayList<PhotoDto>  loadReturnData(String result){
	  	
		ArrayList<PhotoDto> photoDtos = new ArrayList<PhotoDto>();
		
		try {

			// A response starting with any of these four status codes gives an empty list, without
			// any attempt to parse JSON.
			if(!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.ERROR.getCode())) &&
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode())) && 
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.NOT_CONNECTED.getCode())) &&
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.REQUIRE_LOGIN.getCode()))){
				
				Gson gson = new Gson();

		  		JSONObject jsonObject = new JSONObject(result.toString());
		  		if(!jsonObject.isNull("photos")){
		  		
		  			JSONArray jSONArray = jsonObject.getJSONArray("photos");
		  			
			  		for (int i = 0; i < jSONArray.length(); i++) {
			  			String d = jSONArray.getJSONObject(i).toString();
		    			PhotoDto photoDto = gson.fromJson(d, PhotoDto.class);
		    			photoDtos.add(photoDto);	
		    			// When photoId is null, parseLong throws on the first photo, so the catch
		    			// below returns a list holding just that photo.
		    			if(photoDto.getId().equals(Long.parseLong(photoId)) && context instanceof ViewPhotoActivity){
		    				((ViewPhotoActivity)context).setPhotoDto(photoDto);
		    			}
		    		 } 
		  		}
			}
			
		}catch (Exception ex) {
			Logger.error(ex);
    	}
		
		return photoDtos;
	}

	

}
