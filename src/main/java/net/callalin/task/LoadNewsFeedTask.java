/*
 * Loads one page of the news feed for the current account and hands it to the adapter as StreamDto
 * objects. doInBackground builds the request from the account id, the page size property and a
 * last-item id. onPostExecute parses the JSON array reply on the UI thread. The adapter's context
 * is cast to NewsFeedActivity for the progress calls.
 */
package net.callalin.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.NewsFeedActivity;
import net.callalin.adapter.NewsFeedListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.StreamDto;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class LoadNewsFeedTask extends AsyncTask {
    private final NewsFeedListAdapter mAdapter;
    public LoadNewsFeedTask(NewsFeedListAdapter adapter) {
       mAdapter = adapter;
    }

    /**
     * This cast is outside any try, so a context that is not a NewsFeedActivity throws a
     * ClassCastException here.
     */
    @Override
    protected void onPreExecute() {
        ((NewsFeedActivity)mAdapter.getMyContext()).startProgres();
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            ((NewsFeedActivity)mAdapter.getMyContext()).stopProgres();
            Gson gson = new Gson();
            // A response that is not a JSON array throws into the catch, with progress stopped.
            JSONArray jsonArray = new JSONArray(result.toString());
            ArrayList<StreamDto> streamDtos = new ArrayList<StreamDto>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getJSONObject(i).toString();
                StreamDto streamDto = gson.fromJson(obj, StreamDto.class);
                streamDtos.add(streamDto);
            }
            // Unlike the inbox and notification tasks, no empty-list notice is shown when the page
            // is empty.
            mAdapter.upDateEntries(streamDtos);
         }catch (Exception e){
            Logger.error(e);
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadNewsfeed()));
        client.AddParam("aId", Long.toString(ApplicationManager.getId()));
        client.AddParam("l",PropertyUtils.loadProperty("ca.listing.pageSize"));
        // execute(lastId) sends lastId as lId, while execute() sends 0.
        if(params != null && params.length > 0) {
            client.AddParam("lId", params[0].toString());
        }else {
            client.AddParam("lId", "0");
        }
        // Only the request itself is guarded: a failed Execute is logged, and whatever getResponse
        // then holds is still returned.
        try {
            client.Execute(RestClient.RequestMethod.GET);
        } catch (Exception e) {
            Logger.error(e);
        }
        return  client.getResponse();
    }
}
