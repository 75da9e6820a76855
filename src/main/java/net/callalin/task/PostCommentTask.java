/*
 * Posts a comment to the REST service and feeds each returned comment into a CommentListAdapter.
 * doInBackground sends the first four arguments as q, c, cm and u. onPostExecute expects a JSON
 * array whose objects each hold a comments array. It converts every comment to a CommentDto with
 * Gson and passes it to the adapter in order.
 */
package net.callalin.task;

import com.google.gson.Gson;

import net.callalin.adapter.CommentListAdapter;
import net.callalin.dto.CommentDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostCommentTask extends BaseAsyncTask
{
	/**
	 * Receives each parsed comment; updates happen in onPostExecute, on the UI thread.
	 */
	private final CommentListAdapter mAdapter;

	public PostCommentTask(CommentListAdapter mAdapter) {
		super();
		this.mAdapter = mAdapter;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			Gson gson = new Gson();
			JSONArray jSONArray = new JSONArray(result.toString());
			// For a reply of two objects holding 1 and 3 comments, the adapter receives 4 updates,
			// in array order.
			for(int i=0; i<jSONArray.length(); i++)
			{
				JSONArray commentsArray = jSONArray.getJSONObject(i).getJSONArray("comments");
				for(int j=0; j<commentsArray.length(); j++)
				{
					JSONObject commentObject = commentsArray.getJSONObject(j);
					CommentDto commentDto = gson.fromJson(commentObject.toString(), CommentDto.class);
					mAdapter.updateEntriesWithNewComment(commentDto);	
				}
			}
			

			
		} catch (Exception ex) {
			// The raw reply is logged with the error. A failure midway leaves comments already
			// passed to the adapter in place.
			Logger.error(result.toString(), ex);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {

			String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestPostComment();
			


			// With fewer than four arguments nothing is sent and an empty string is returned; it
			// then fails array parsing and is only logged.
			if (params != null && params.length > 3) {
				RestClient client = new RestClient(baseurlString);

				client.AddParam("q", params[0].toString());
				client.AddParam("c", params[1].toString());
				client.AddParam("cm", params[2].toString());
				client.AddParam("u", params[3].toString());
				client.Execute(RestClient.RequestMethod.POST);

				return client.getResponse();
			}

		} catch (Exception ex) {
			Logger.error(ex);
		}
		return "";
	}
}
