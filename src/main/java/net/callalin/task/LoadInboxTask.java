/*
 * Loads one page of inbox messages for the current account. doInBackground sends the account id,
 * the page size property and a last-item id. onPostExecute, on the UI thread, turns the JSON reply
 * into MobileSecureMessage objects for the adapter. The adapter's context is cast to InboxActivity
 * for the progress and empty-list calls.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.InboxActivity;
import net.callalin.adapter.InboxListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.MobileSecureMessage;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadInboxTask extends AsyncTask {
    private final InboxListAdapter mAdapter;

    public LoadInboxTask(InboxListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected void onPreExecute() {

        // If the context is not an InboxActivity, the cast throws and the error is silently
        // ignored, so the load still runs.
        try {
            ((InboxActivity) mAdapter.getMyContext()).startProgres();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Progress stops first; a null or non-JSON response then throws into the catch and the
        // list is unchanged.
        try {
            ((InboxActivity)mAdapter.getMyContext()).stopProgres();
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.toString());
            // The reply is an object holding lastTime and a messages array; lastTime goes to the
            // adapter along with the page.
            long lastTime = jsonObject.getLong("lastTime");
            JSONArray jsonArray = jsonObject.getJSONArray("messages");
            ArrayList<MobileSecureMessage> messages = new ArrayList<MobileSecureMessage>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getJSONObject(i).toString();
                MobileSecureMessage message = gson.fromJson(obj, MobileSecureMessage.class);
                messages.add(message);
            }
            mAdapter.upDateEntries(messages, lastTime);
            // Checked after the update, so the empty message shows only when the adapter holds no
            // entries even with this page added.
            if(mAdapter.getCount() == 0 ) {
                ((InboxActivity)mAdapter.getMyContext()).showEmptyMessage();
            }
        }catch (Throwable e){
            Logger.error(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestLoadInbox());
            client.AddParam("aId", Long.toString(ApplicationManager.getId()));
            client.AddParam("l",PropertyUtils.loadProperty("ca.listing.pageSize"));
            // The first execute argument becomes lId, e.g. execute(42L) sends lId=42; with no
            // argument lId is 0.
            if(params != null && params.length > 0) {
                client.AddParam("lId", params[0].toString());
            }else {
                client.AddParam("lId", "0");
            }
            client.Execute(RestClient.RequestMethod.GET);
            return  client.getResponse();
        } catch (Exception e) {
            Logger.error(e);
        }
        // On failure the result is null, and result.toString() in onPostExecute then throws into
        // its catch.
        return null;
    }
}
