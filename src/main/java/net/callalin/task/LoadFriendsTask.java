/*
 * Runs a friend search for an autocomplete field and replaces the FriendListAdapter's entries with
 * the matches. doInBackground sends the search term and returns the raw response. onPostExecute
 * parses the response as a JSON array of FriendDto.
 */
package net.callalin.task;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.adapter.FriendListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.FriendDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;

public class LoadFriendsTask  extends BaseAsyncTask {
	private final  FriendListAdapter mAdapter;
			
	public LoadFriendsTask(FriendListAdapter madapter){
		mAdapter = madapter;
	}
	
	@Override
	protected void onPostExecute(String result) {
		try{
			Gson gson = new Gson();
			// A null or non-array response throws and is only logged, leaving the adapter
			// unchanged.
			JSONArray jSONArray = new JSONArray(result.toString());
			
			ArrayList<FriendDto> friendDtos= new ArrayList<FriendDto>();
			for (int i = 0; i < jSONArray.length(); i++) {
				String d = jSONArray.getJSONObject(i).toString();
				FriendDto friendDto = gson.fromJson(d, FriendDto.class);
				friendDtos.add(friendDto);
			}			
			mAdapter.upDateEntries(friendDtos);
		}catch (Exception ex) {
			Logger.error(ex);
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		try{

			String baseurlString = WebViewAndRestUrls.getBaseUrl()+WebViewAndRestUrls.getRestSearchFriends();
	  		RestClient client = new RestClient(baseurlString);
	  		
	  		// With no argument, no request is sent.
	  		if(params != null && params.length > 0){
				String autoCompleteText = params[0].toString();
				
				// only the text after the last comma is searched
				if(autoCompleteText.contains(",")){
					// Example: "Ann, Bo" splits to ["Ann", " Bo"] and the term becomes "Bo" after
					// trimming. Because split drops trailing empty strings, "Ann," searches for
					// "Ann".
					String[] split = autoCompleteText.split(",");
					autoCompleteText = split[split.length-1];
				}
				
				client.AddParam("q",autoCompleteText.trim());
				// a is the current user's id; p is fixed at 0.
				client.AddParam("a",Long.toString(ApplicationManager.getId()));
				client.AddParam("p","0");
				client.Execute(RestClient.RequestMethod.GET);
			}

			return client.getResponse();
		}catch (Exception ex) {
			Logger.error(ex);
 	        return null;
        }
   
}
}
