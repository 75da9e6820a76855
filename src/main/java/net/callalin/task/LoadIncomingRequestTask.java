/*
 * Loads one page of incoming account invitations for the current account. doInBackground sends the
 * account id, page size and a last-item id. onPostExecute parses the reply, a bare JSON array,
 * into AccountInvitationDto objects for the adapter. The adapter's context must be an
 * IncomingRequestActivity for the progress and empty-list calls.
 */
package net.callalin.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.IncomingRequestActivity;
import net.callalin.adapter.IncomingRequestListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.AccountInvitationDto;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;

public class LoadIncomingRequestTask extends AsyncTask {
    private final IncomingRequestListAdapter mAdapter;

    public LoadIncomingRequestTask(IncomingRequestListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected void onPreExecute() {

        // A context of another class makes the cast throw; the error is logged and loading goes on
        // without progress shown.
        try {
            ((IncomingRequestActivity) mAdapter.getMyContext()).startProgres();
        } catch (Throwable e) {
            Logger.error(e);

        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            ((IncomingRequestActivity) mAdapter.getMyContext()).stopProgres();
            Gson gson = new Gson();
            // A null or non-array response throws into the catch and leaves the list as it was,
            // with progress stopped.
            JSONArray jsonArray = new JSONArray(result.toString());
            ArrayList<AccountInvitationDto> accountInvitationDtos = new ArrayList<AccountInvitationDto>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String obj = jsonArray.getJSONObject(i).toString();
                AccountInvitationDto accountInvitationDto = gson.fromJson(obj, AccountInvitationDto.class);
                accountInvitationDtos.add(accountInvitationDto);
            }
            // The count is read before upDateEntries, so the empty message depends on the entries
            // the adapter held before this page, not on the page just parsed.
            if(mAdapter.getCount() == 0 ) {
                ((IncomingRequestActivity)mAdapter.getMyContext()).showEmptyMessage();
            }
            mAdapter.upDateEntries(accountInvitationDtos);
        }catch (Throwable e){
            Logger.error(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestLoadIncomingRequests());
            client.AddParam("aId", Long.toString(ApplicationManager.getId()));
            client.AddParam("l",PropertyUtils.loadProperty("ca.listing.pageSize"));
            // execute(lastId) sends lastId as lId, e.g. execute(7L) gives lId=7, while execute()
            // sends lId=0.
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
        // A null result here reaches onPostExecute, where result.toString() throws and is logged.
        return null;
    }
}
