/*
 * Loads the user's whole friend list into an InteractiveArrayAdapter behind a progress dialog.
 * onPreExecute shows the dialog on the adapter's context. doInBackground requests the friends and
 * parses them into FriendDto objects. onPostExecute dismisses the dialog before updating the
 * adapter.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.adapter.InteractiveArrayAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.dto.FriendDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;

public class LoadAllFriendsTask extends AsyncTask<Object, Void, ArrayList<FriendDto>> {

	
	private final  InteractiveArrayAdapter mAdapter;
	
	public LoadAllFriendsTask(InteractiveArrayAdapter madapter) {
		mAdapter = madapter;
	}
	@Override
	protected ArrayList<FriendDto> doInBackground(Object... params) {
	
		try {
			
			String baseurlString = WebViewAndRestUrls.getBaseUrl()+WebViewAndRestUrls.getRestLoadFriends();
			RestClient client = new RestClient(baseurlString);
			// The request is sent only when exactly one argument, the lId value, is given; p is
			// fixed at 0.
			if(params != null && params.length == 1){
				client.AddParam("a",Long.toString(ApplicationManager.getId()));
				client.AddParam("lId",params[0].toString());
				client.AddParam("p","0");
				client.Execute(RestClient.RequestMethod.GET);
			}

			String result = client.getResponse();
			Gson gson = new Gson();
			// The response must be a JSON array; anything else throws and the task returns null.
			JSONArray jSONArray = new JSONArray(result.toString());
			
			ArrayList<FriendDto> friendDtos= new ArrayList<FriendDto>();
			for (int i = 0; i < jSONArray.length(); i++) {
    			String d = jSONArray.getJSONObject(i).toString();
    			FriendDto friendDto = gson.fromJson(d, FriendDto.class);
    			friendDtos.add(friendDto);
    		}
		    
		    return friendDtos;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
	@Override
	protected void onPostExecute(ArrayList<FriendDto> result) {
		MyProgressDialog.dismissDialog();
		// A null or empty result leaves the adapter's current entries in place, while the dialog
		// above is dismissed in every case.
		if(result != null && !result.isEmpty()){
			mAdapter.upDateEntries(result);
		}
	}
	@Override
	protected void onPreExecute() {
		MyProgressDialog.show(mAdapter.getMyContext(), true);
	}

}
