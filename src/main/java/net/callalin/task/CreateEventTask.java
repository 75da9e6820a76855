/*
 * Sends a new or edited event to the server, optionally with uploaded images, and on success opens
 * the event's page in WebViewActivity. doInBackground maps twelve positional strings to request
 * fields and returns the raw reply. onPostExecute reads the event id from that reply and builds
 * the page URL from the events web-view base plus the id.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import net.callalin.activity.CreateEventActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

public class CreateEventTask extends BaseAsyncTask {

//==============================================================================
    // Methods
    //==============================================================================
    @Override
    protected void onPreExecute() {
        MyProgressDialog.show(applicationContext, false);
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            MyProgressDialog.dismissDialog();
            // Only the ERROR code is treated as failure here; any other non-null body must be JSON
            // with an id field, or parsing throws, is logged, and no screen opens.
            if (result != null && !result.startsWith(RestServiceResponseEnum.ERROR.getCode() + "")) {
                // getString returns the id as text whether it was sent as a number or a numeric
                // string, so an id of 42 gives eventId 42 and a URL ending in 42; a non-numeric id
                // throws NumberFormatException.
                long eventId = Long.parseLong(new JSONObject(result).getString("id"));
                Intent intent = new Intent(applicationContext, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("url", WebViewAndRestUrls.getWebViewEvents() + eventId);
                intent.putExtras(b);
                applicationContext.startActivity(intent);
                if (applicationContext instanceof CreateEventActivity) {
                    CreateEventActivity activity = (CreateEventActivity) applicationContext;
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestCreateEvent();
            RestClient client = new RestClient(baseurlString);
            // Twelve parameters are needed: name, description, location, invId, start and end
            // dates, from and to times, invite flag, privacy, event id, then pipe-separated image
            // paths. With fewer, the request is skipped entirely.
            if (params != null && params.length > 11) {
                client.AddParam("aId", Long.toString(ApplicationManager.getId()));
                client.AddParam("name", params[0].toString());
                client.AddParam("description", params[1].toString());
                client.AddParam("location", params[2].toString());
                client.AddParam("invId", params[3].toString());
                client.AddParam("startDate", params[4].toString());
                client.AddParam("endDate", params[5].toString());
                client.AddParam("fromTime", params[6].toString());
                client.AddParam("toTime", params[7].toString());
                // A null invite flag is sent as "0"; any other null element throws on toString,
                // which ends in the catch and a null result.
                client.AddParam("inviteFriend", (params[8] != null) ? params[8].toString() : "0");
                client.AddParam("pv", (params[9]).toString());
                client.AddParam("eId", params[10].toString());
                if (StringUtil.isEmpty(params[11])) {
                    client.Execute(RestClient.RequestMethod.POST);
                } else {
                    // Paths are split on a literal |, so "x.png|y.png" uploads two files in one
                    // multipart request.
                    String[] selectedPaths = params[11].toString().split("\\|");
                    client.executeMultiUpload(selectedPaths);
                }
            }
            return client.getResponse();
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }

}
