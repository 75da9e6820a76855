/*
 * Creates or edits a group on the server with its permission flags and optional uploaded images,
 * then shows the group's page in WebViewActivity. doInBackground turns twelve positional strings
 * into request fields and returns the reply text. onPostExecute takes the group id from that JSON
 * and appends it to the groups web-view base URL. The UI step logs through java.util.logging,
 * while the background step uses the app's own Logger, named in full because of the import.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.callalin.activity.CreateGroupActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

public class CreateGroupTask extends BaseAsyncTask {

//==============================================================================
    // Methods
    //==============================================================================
    
    @Override
    protected void onPreExecute() {
        MyProgressDialog.show(applicationContext, false);
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed before the try, so it closes even when the checks below throw.
        MyProgressDialog.dismissDialog();
        try {
            // A null result throws here inside the try and is only logged; a body starting with
            // the ERROR code is skipped without logging.
            if (!result.startsWith(RestServiceResponseEnum.ERROR.getCode() + "")) {
                long groupId = Long.parseLong(new JSONObject(result).getString("id"));
                Intent intent = new Intent(applicationContext, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("url", WebViewAndRestUrls.getWebViewGroups() + groupId);
                intent.putExtras(b);
                applicationContext.startActivity(intent);
                if (applicationContext instanceof CreateGroupActivity) {
                    CreateGroupActivity activity = (CreateGroupActivity) applicationContext;
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(CreateGroupTask.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestCreateGroup();
            RestClient client = new RestClient(baseurlString);
            // Twelve parameters are required, and the order differs from the order of the fields:
            // index 10 holds the pipe-separated image paths and index 11 the group id sent as gId.
            if (params != null && params.length > 11) {
                client.AddParam("aId", Long.toString(ApplicationManager.getId()));
                client.AddParam("name", params[0].toString());
                client.AddParam("description", params[1].toString());
                client.AddParam("requireApproved", params[2].toString());
                client.AddParam("recommend", params[3].toString());
                client.AddParam("createEvent", params[4].toString());
                client.AddParam("postComment", params[5].toString());
                client.AddParam("uploadPhoto", params[6].toString());
                client.AddParam("uploadFile", params[7].toString());
                client.AddParam("inviteFriend", params[8].toString());
                client.AddParam("pv", params[9].toString());
                client.AddParam("gId", params[11].toString());
                // Empty paths mean a plain POST; otherwise "a.jpg|b.jpg" is split on the literal |
                // into two files for a multipart upload.
                if (StringUtil.isEmpty(params[10])) {
                    client.Execute(RestClient.RequestMethod.POST);
                } else {
                    String[] selectedPaths = params[10].toString().split("\\|");
                    client.executeMultiUpload(selectedPaths);
                }
            }
            return client.getResponse();
        } catch (Exception ex) {
            // The full name is needed because java.util.logging.Logger is the Logger imported in
            // this file.
            net.callalin.util.Logger.error(ex);
            return null;
        }
    }
}
