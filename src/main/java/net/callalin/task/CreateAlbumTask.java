/*
 * Creates or updates an album on the server, optionally uploading photos, and then opens
 * PhotosActivity on that album. doInBackground posts the album fields, or a multipart upload when
 * file paths are given, and first stores the album id from params[3] in albumId. onPostExecute
 * replaces that id with the one the server returns and passes it on as the "alb" extra. The
 * progress dialog is shown before the request and dismissed first thing after it.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import net.callalin.activity.CreateAlbumActivity;
import net.callalin.activity.PhotosActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

public class CreateAlbumTask extends BaseAsyncTask {

//==============================================================================
    // Fields
    //==============================================================================
    
    private String albumId;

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
            Intent intent = new Intent(applicationContext, PhotosActivity.class);
            Bundle b = new Bundle();
            // A reply counts as success only when it starts with none of the four failure codes;
            // each code is turned into text with + "" so startsWith compares its digits with the
            // start of the body.
            if (result != null && !result.toString().startsWith(RestServiceResponseEnum.ERROR.getCode() + "")
                    && !result.toString().startsWith(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode() + "")
                    && !result.toString().startsWith(RestServiceResponseEnum.NOT_CONNECTED.getCode() + "")
                    && !result.toString().startsWith(RestServiceResponseEnum.REQUIRE_LOGIN.getCode() + "")) {
                if (StringUtil.isNotEmpty(result.toString())) {
                    // The success body is parsed as a JSON object whose numeric id becomes the new
                    // albumId; a body that is not such JSON throws, is logged, and PhotosActivity
                    // is not started.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    albumId = String.valueOf(jsonObject.getLong("id"));
                }
            }
            // On a failure code or an empty or null result, albumId keeps the value sent as
            // params[3], so PhotosActivity still gets an album id.
            b.putString("alb", albumId);
            intent.putExtras(b);
            applicationContext.startActivity(intent);
            // The creating screen is closed only when it is the context that ran the task; any
            // other context stays open.
            if (applicationContext instanceof CreateAlbumActivity) {
                CreateAlbumActivity activity = (CreateAlbumActivity) applicationContext;
                activity.finish();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestAddAlbum();
            RestClient client = new RestClient(baseurlString);
            // At least seven parameters are needed, in order: name, description, act, album id,
            // pipe-separated file paths, privacy, group id. With fewer, no request is sent and
            // albumId stays unset.
            if (params != null && params.length > 6) {
                albumId = params[3].toString();
                client.AddParam("aId", Long.toString(ApplicationManager.getId()));
                client.AddParam("name", params[0].toString());
                client.AddParam("desc", params[1].toString());
                client.AddParam("act", params[2].toString());
                client.AddParam("alb", albumId);
                client.AddParam("gId", params[6].toString());
                client.AddParam("privacy", params[5].toString());
                // Empty paths send a plain POST; otherwise the text is split on a literal |
                // (escaped because split takes a regex), so "a.jpg|b.jpg" uploads two files.
                if (StringUtil.isEmpty(params[4])) {
                    client.Execute(RestClient.RequestMethod.POST);
                } else {
                    String[] selectedPaths = params[4].toString().split("\\|");
                    client.executeMultiUpload(selectedPaths);
                }
            }
            return client.getResponse();
        } catch (Exception ex) {
            // A null reply makes onPostExecute keep the id taken from params[3], if one was set.
            Logger.error(ex);
            return null;
        }
    }
}
