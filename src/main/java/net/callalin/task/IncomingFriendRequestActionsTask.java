/*
 * Accepts, cancels or blocks an incoming friend request and removes the handled row from the
 * request list on success. The adapter given to the constructor supplies the context for the
 * progress dialog and receives deleteEntry for the index set with setPosition. doInBackground
 * posts the id from params[1] as fId and the current account id as tId, to the endpoint chosen by
 * the action word.
 */
package net.callalin.task;

import net.callalin.adapter.IncomingRequestListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class IncomingFriendRequestActionsTask extends BaseAsyncTask {

//==============================================================================
    // Fields
    //==============================================================================
    private int position;
    IncomingRequestListAdapter incomingRequestListAdapter;

//==============================================================================
    // Methods
    //==============================================================================
    public IncomingFriendRequestActionsTask(IncomingRequestListAdapter incomingRequestListAdapter) {
        this.incomingRequestListAdapter = incomingRequestListAdapter;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            MyProgressDialog.dismissDialog();
            // Only a body starting with the DONE code's digits removes the row at position; any
            // other body leaves the list unchanged.
            if (result.startsWith(String.valueOf(RestServiceResponseEnum.DONE.getCode()))) {
                incomingRequestListAdapter.deleteEntry(position);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // The dialog takes the adapter's context, so this task never reads applicationContext
            // and needs no setApplicationContext.
            MyProgressDialog.show(incomingRequestListAdapter.getMyContext(), true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            String baseurlString = WebViewAndRestUrls.getBaseUrl();
            // Two parameters are needed: the action word ("accept", "cancel" or "block") and the
            // id sent as fId; any other word leaves only the base URL, yet the POST is still sent.
            if (params != null && params.length > 1) {
                if ("accept".equals(params[0].toString())) {
                    baseurlString += WebViewAndRestUrls.getRestAcceptFriendRequest();
                } else if ("cancel".equals(params[0].toString())) {
                    baseurlString += WebViewAndRestUrls.getRestCancelFriendRequest();
                } else if ("block".equals(params[0].toString())) {
                    baseurlString += WebViewAndRestUrls.getRestBloackFriendRequest();
                }
                RestClient client = new RestClient(baseurlString);
                client.AddParam("fId", params[1].toString());
                client.AddParam("tId", String.valueOf(ApplicationManager.getId()));
                client.Execute(RestClient.RequestMethod.POST);
                return client.getResponse();
            } else {
                // An empty string instead of null lets onPostExecute call startsWith without
                // throwing; it fails the DONE check, so no row is removed.
                return "";
            }
        } catch (Exception ex) {
            Logger.error(ex);
            return "";
        }
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
