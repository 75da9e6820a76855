/*
 * Loads one page of notifications for the current account, either the full list or the weekly one,
 * as the adapter's isAllNotification flag says. That flag picks both the endpoint in
 * doInBackground and the activity class the adapter's context is cast to for the progress calls.
 * The request carries the account id, page size, device language and a last-item id. onPostExecute
 * parses the reply's lastTime and notifications array into NotificationDto objects for the
 * adapter.
 */
package net.callalin.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import net.callalin.activity.AllNotificationActivity;
import net.callalin.activity.NotificationActivity;
import net.callalin.adapter.NotificationListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.NotificationDto;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoadNotificationTask extends AsyncTask {
    private final NotificationListAdapter mAdapter;

    public LoadNotificationTask(NotificationListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        try {
            // When the flag does not match the context's class, the cast throws
            // ClassCastException; it is logged and the load still runs.
            if(mAdapter.isAllNotification()) {
                ((AllNotificationActivity)mAdapter.getMyContext()).startProgres();
            }else {
                ((NotificationActivity)mAdapter.getMyContext()).startProgres();
            }
        } catch (Throwable e){
            Logger.error(e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // A mismatch here throws before parsing, so the adapter is not updated at all.
            if(mAdapter.isAllNotification()) {
                ((AllNotificationActivity)mAdapter.getMyContext()).stopProgres();
            }else {
                ((NotificationActivity)mAdapter.getMyContext()).stopProgres();
            }
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result.toString());
            long lastTime = jsonObject.getLong("lastTime");
            JSONArray jsonArray = jsonObject.getJSONArray("notifications");
            ArrayList<NotificationDto> notificationDtos = new ArrayList<NotificationDto>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getJSONObject(i).toString();
                NotificationDto notificationDto = gson.fromJson(obj, NotificationDto.class);
                notificationDtos.add(notificationDto);
            }
            mAdapter.upDateEntries(notificationDtos ,lastTime);
            // Only a NotificationActivity shows the empty message; with an AllNotificationActivity
            // an empty list shows no notice.
            if(mAdapter.getCount() == 0 && mAdapter.getMyContext() instanceof NotificationActivity){
                ((NotificationActivity)mAdapter.getMyContext()).showEmptyMessage();
            }
         }catch (Exception e){
            Logger.error(e);
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            String urls;
            // true selects the all-notifications path and false the weekly one; either path goes
            // through removeFirstSlash before being appended to the base URL.
            if(mAdapter.isAllNotification()) {
                 urls =  StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadAllNotifications());
            }else {
                 urls = StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadWeeklyNotifications());

            }
            RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + urls);
            client.AddParam("aId", Long.toString(ApplicationManager.getId()));
            client.AddParam("l",PropertyUtils.loadProperty("ca.listing.pageSize"));
            // Sends only the language code of the default locale, e.g. "en" for an English (United
            // States) locale.
            client.AddParam("locale",Locale.getDefault().getLanguage());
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
        // Null reaches onPostExecute, where result.toString() throws and is logged after progress
        // is stopped.
        return null;
    }
}
