/*
 * Deletes one photo on the server and, on success, reopens PhotosActivity for the album that held
 * it. doInBackground posts the single parameter as q. onPostExecute checks for the DONE code and
 * passes the album id set through setAlbumId, plus the current account id, as extras. When the
 * context is a ViewPhotoActivity, that screen is finished after the list opens.
 */
package net.callalin.task;

import android.content.Intent;
import android.os.Bundle;

import net.callalin.activity.PhotosActivity;
import net.callalin.activity.ViewPhotoActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class DeletePhotoTask extends BaseAsyncTask {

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
            // A null result throws inside the try and is logged; any body not starting with DONE
            // is only written to the debug log.
            if (result.toString().startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
                Intent i = new Intent(applicationContext, PhotosActivity.class);
                Bundle b = new Bundle();
                b.putString("alb", albumId);
                b.putLong("aId", ApplicationManager.getId());
                i.putExtras(b);
                applicationContext.startActivity(i);
                if (applicationContext instanceof ViewPhotoActivity) {
                    ViewPhotoActivity activity = (ViewPhotoActivity) applicationContext;
                    activity.finish();
                }
            } else {
                Logger.debug("result " + result);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String url = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestDeletePhoto();
            RestClient client = new RestClient(url);
            // The photo id is added only for a one-element params array; otherwise the POST goes
            // out without q.
            if (params != null && params.length == 1) {
                client.AddParam("q", params[0].toString());
            }
            client.Execute(RestClient.RequestMethod.POST);
            return client.getResponse();
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }

    /**
     * @return the albumId
     */
    public String getAlbumId() {
        return albumId;
    }

    /**
     * @param albumId the albumId to set
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

   
}
