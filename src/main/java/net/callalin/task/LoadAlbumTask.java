/*
 * Loads a page of photo albums into a LoadAlbumAdapter and shows progress on the AlbumsActivity
 * while the task runs. doInBackground sends the request and returns the raw response text.
 * onPostExecute parses it as a JSON array of PhotoAlbumDto and passes the list to the adapter. Its
 * finally block stops the progress indicator and shows the empty view when the adapter holds no
 * entries. Both progress calls use the adapter's context and take effect only when that context is
 * an AlbumsActivity.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.AlbumsActivity;
import net.callalin.adapter.LoadAlbumAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.PhotoAlbumDto;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;

public class LoadAlbumTask extends AsyncTask {
	   
	private final  LoadAlbumAdapter mAdapter;

	public LoadAlbumTask(LoadAlbumAdapter madapter) {
		mAdapter = madapter;
	}

	@Override
	protected void onPreExecute() {
		try {
			if(mAdapter.getMyContext() instanceof AlbumsActivity){
				((AlbumsActivity)mAdapter.getMyContext()).startProgres();
			}
		}catch (Exception ex) {
			Logger.error(ex);
		}
	}

	@Override
	protected void onPostExecute(Object result) {

		try {

			// Responses starting with any of the four error codes skip parsing and leave the
			// adapter unchanged. A null result from a failed request throws at toString and is
			// caught.
			if(!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.ERROR.getCode())) &&
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode())) && 
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.NOT_CONNECTED.getCode())) &&
					!result.toString().startsWith(String.valueOf(RestServiceResponseEnum.REQUIRE_LOGIN.getCode()))){
		  		
				Gson gson = new Gson();

		  		JSONArray jSONArray = new JSONArray(result.toString());
		  		ArrayList<PhotoAlbumDto> photoAlbumDtos = new ArrayList<PhotoAlbumDto>();
		  		
		  		for (int i = 0; i < jSONArray.length(); i++) {
		  			String d = jSONArray.getJSONObject(i).toString();
	    			PhotoAlbumDto photoAlbumDto = gson.fromJson(d, PhotoAlbumDto.class);
	    			photoAlbumDtos.add(photoAlbumDto);	
	    		 }  
		  		
				mAdapter.upDateEntries(photoAlbumDtos);
				
			}
		}catch (Exception ex) {
			Logger.error(ex);
		}finally{
			// Runs on every outcome, so the progress indicator stops even when parsing fails.
			if(mAdapter.getMyContext() instanceof AlbumsActivity){
				AlbumsActivity albumsActivity = ((AlbumsActivity)mAdapter.getMyContext());
				albumsActivity.stopProgres();
				if(mAdapter.getCount() == 0){
					albumsActivity.showEmptyView();
				}
	    	}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {

			RestClient client = new RestClient(WebViewAndRestUrls
					.getBaseUrl()
					+ StringUtil.removeFirstSlash(WebViewAndRestUrls
							.getRestLoadAlbums()));
	
			// Arguments are read as aId, lId and group id; with fewer than three, the request goes
			// out with no query parameters.
			if (params != null && params.length > 2) {
				String groupId = params[2].toString();
				// An empty group id is sent as "0"; for example, an empty third argument gives
				// gId=0.
				Logger.debug("gId :"+(StringUtil.isEmpty(groupId)?"0":groupId));
				client.AddParam("vId", Long.toString(ApplicationManager.getId()));
				client.AddParam("gId", StringUtil.isEmpty(groupId)?"0":groupId);
				// Page size comes from the ca.listing.pageSize property.
				client.AddParam("l", PropertyUtils
						.loadProperty("ca.listing.pageSize"));
				client.AddParam("aId", params[0].toString());
				client.AddParam("lId", params[1].toString());
			}
			client.Execute(RestClient.RequestMethod.GET);
			return client.getResponse();
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}

	}
}
