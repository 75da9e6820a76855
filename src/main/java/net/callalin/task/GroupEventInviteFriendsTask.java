/*
 * Sends friend invitations for an event or a group and then shows that event's or group's page.
 * doInBackground picks the endpoint and the page URL from params[0], stores the URL in returnUrl,
 * and posts the chosen friends. onPostExecute opens returnUrl in WebViewActivity whatever the
 * server replied, but only when the context is a ViewFriendsActivity, which is then finished.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import net.callalin.activity.ViewFriendsActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class GroupEventInviteFriendsTask extends BaseAsyncTask {

//==============================================================================
    // Fields
    //==============================================================================
     String inviteFriendsToEvent = WebViewAndRestUrls.getRestInviteToEvent();
     String inviteFriendsToGroup = WebViewAndRestUrls.getRestInviteToGroup();
     /**
      * Written on the background thread before onPostExecute reads it; a kind in params[0] other
      * than event or group leaves it empty.
      */
     String returnUrl = "";
     
//==============================================================================
    // Methods
    //==============================================================================

    @Override
    protected String doInBackground(String... params) {

        try {
            // Three parameters are needed: "event" or "group", the target's id, and the
            // inviteFriend value; for example {"group", "17", …} posts gId=17 and returns to the
            // groups page ending in 17.
            if (params != null && params.length > 2) {
                String url = WebViewAndRestUrls.getBaseUrl();
                if (params[0].equals("event")) {
                    url += inviteFriendsToEvent;
                    returnUrl = WebViewAndRestUrls.getWebViewEvents() + params[1];
                } else if (params[0].equals("group")) {
                    url += inviteFriendsToGroup;
                    returnUrl = WebViewAndRestUrls.getWebViewGroups() + params[1];
                }

                // With an unknown kind, the URL is only the base and no id is added, yet the POST
                // is still sent.
                RestClient client = new RestClient(url);
                client.AddParam("aId", String.valueOf(ApplicationManager.getId()));
                if (params[0].equals("event")) {
                    client.AddParam("eId", params[1]);
                } else if (params[0].equals("group")) {
                    client.AddParam("gId", params[1]);
                }
                client.AddParam("inviteFriend", params[2]);
                client.Execute(RestClient.RequestMethod.POST);

                return client.getResponse();

            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The reply is not checked: a null or error result still leads to the return page.
        MyProgressDialog.dismissDialog();
        if (applicationContext instanceof ViewFriendsActivity) {
            ViewFriendsActivity activity = (ViewFriendsActivity) applicationContext;
            Intent i = new Intent(activity, WebViewActivity.class);
            Bundle b = new Bundle();
            b.putString("url", returnUrl);
            i.putExtras(b);
            activity.startActivity(i);
            activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {

        MyProgressDialog.show(applicationContext, false);

    }
}
