/*
 * Loads a page of comments into a CommentListAdapter, with progress and empty-list feedback on a
 * CommentsActivity. doInBackground returns the raw response. onPostExecute stops the progress
 * indicator first, then flattens the comments under every element of the response array into one
 * list for the adapter.
 */
package net.callalin.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.CommentsActivity;
import net.callalin.adapter.CommentListAdapter;
import net.callalin.dto.CommentDto;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoadCommentTask extends AsyncTask {
	   
	private final  CommentListAdapter mAdapter;

	public LoadCommentTask(CommentListAdapter madapter) {
		mAdapter = madapter;
	}

	@Override
	protected void onPreExecute() {
		if(mAdapter.getMyContext() instanceof CommentsActivity){
			CommentsActivity commentsActivity = ((CommentsActivity)mAdapter.getMyContext());
			commentsActivity.startProgres();
    	}

	}

	@Override
	protected void onPostExecute(Object result) {

		try {
			
			// Progress stops before parsing, so it ends even if parsing throws; in that case the
			// empty view is not shown.
			if(mAdapter.getMyContext() instanceof CommentsActivity){
				CommentsActivity commentsActivity = ((CommentsActivity)mAdapter.getMyContext());
				commentsActivity.stopProgres();
	    	}
			
			Gson gson = new Gson();
			// A null result from a failed request throws here and is only logged.
			JSONArray jSONArray = new JSONArray(result.toString());
  		
			ArrayList<CommentDto> commentDtos= new ArrayList<CommentDto>();
			
			// Each outer element must carry a comments array. For
			// [{comments:[a,b]},{comments:[c]}] the adapter gets a, b, c in that order. A missing
			// key throws and the adapter is not updated.
			for (int i = 0; i < jSONArray.length(); i++) {
	  			
				JSONArray commentsJsonArray = jSONArray.getJSONObject(i).getJSONArray("comments");
			    
				for (int j = 0; j < commentsJsonArray.length(); j++) {
				    JSONObject commentsJSONObject = commentsJsonArray.getJSONObject(j);
					String d = commentsJSONObject.toString();
	    			CommentDto commentDto = gson.fromJson(d, CommentDto.class);
	    			commentDtos.add(commentDto);
				}
				
    		 }
			
			mAdapter.upDateEntries(commentDtos);
			
			// Checked after the update, so a response with no comments shows the empty view.
			if(mAdapter.getCount() == 0){
				if(mAdapter.getMyContext() instanceof CommentsActivity){
					CommentsActivity commentsActivity = ((CommentsActivity)mAdapter.getMyContext());
					commentsActivity.showEmptyView();
			    }
			}
			
		}catch (Exception ex) {
			Logger.error(ex);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {

			RestClient client = new RestClient(WebViewAndRestUrls
					.getBaseUrl()
					+ WebViewAndRestUrls
							.getRestLoadComment());
			
			// Page size comes from ca.listing.pageSize and is sent even when no other arguments
			// are given.
			client.AddParam("l", PropertyUtils
					.loadProperty("ca.listing.pageSize"));

			// q and s are sent only when at least two arguments are given.
			if (params != null && params.length > 1) {
				client.AddParam("q", params[0].toString());
				client.AddParam("s", params[1].toString());				
			}
			client.Execute(RestClient.RequestMethod.GET);
			return client.getResponse();
			
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}

	}
}
