/*
 * Deletes an album through one of two server endpoints chosen by the position field, then updates
 * the screen to match. Position -1 selects the by-id endpoint, posts the account id and album id,
 * and on success opens AlbumsActivity. Any other position is an index into a LoadAlbumAdapter
 * list: the id is sent as q, and on success that row is removed from the adapter. setPosition, and
 * setAdapter for list deletions, are called before execute.
 */
package net.callalin.task;

import android.content.Intent;

import net.callalin.activity.AlbumsActivity;
import net.callalin.activity.PhotosActivity;
import net.callalin.adapter.LoadAlbumAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class DeleteAlbumTask extends BaseAsyncTask {

//==============================================================================
    // Fields
    //==============================================================================
    private String deleteAlbum = WebViewAndRestUrls.getRestDeleteAlbum();
    private String deleteAlbumById = WebViewAndRestUrls.getRestDeleteAlbumById();
    /**
     * Defaults to 0, so a task whose position was never set uses the list endpoint.
     */
    private int position;
    private LoadAlbumAdapter adapter;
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
            // Only a body starting with the DONE code counts as success; a null result throws
            // inside the try and is logged.
            if (result.toString().startsWith(RestServiceResponseEnum.DONE.getCode() + "")) {
                // -1 opens the album list and closes PhotosActivity if that is the context; any
                // other value removes that row through the adapter, which must have been set.
                if(position==-1){
                Intent i = new Intent(applicationContext, AlbumsActivity.class);
                applicationContext.startActivity(i);
                if(applicationContext instanceof PhotosActivity){
                    PhotosActivity activity = (PhotosActivity) applicationContext;
                activity.finish();
                }
                }
                else{
                    adapter.deleteEntry(position);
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
            String url = WebViewAndRestUrls.getBaseUrl();
            Logger.debug("position :"+position);
            if (position == -1) {
                url += deleteAlbumById;
            } else {
                url += deleteAlbum;
            }
            RestClient client = new RestClient(url);
            // Exactly one parameter, the album id, is expected; with any other count the POST
            // below is still sent, but with no parameters.
            if (params != null && params.length == 1) {
                Logger.debug("AlbumId :"+params[0].toString());
                 if (position == -1) {
                     client.AddParam("aId", String.valueOf(ApplicationManager.getId()));
                     client.AddParam("alb", params[0].toString());
                 }
                 else{
                    client.AddParam("q", params[0].toString());
                 }
                
            }
            // This POST runs in both branches and even when params did not match.
            client.Execute(RestClient.RequestMethod.POST);
            return client.getResponse();
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public LoadAlbumAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(LoadAlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
