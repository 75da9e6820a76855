/*
 * Fetches the logged-in account's notification, message and friend-request counts on a background
 * thread and stores them in ApplicationManager. A call counter kept in ApplicationManager marks
 * the first successful load. Only on that load is the header alarm started and firstCall set, so
 * that onPostExecute refreshes the header from the tab bar of the CaActivity that ran the task.
 * Rejected, empty or failing replies leave the counter unchanged and end in false.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import net.callalin.activity.base.CaActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.receiver.HeaderCountAlarmManagerReceiver;
import net.callalin.service.HeaderService;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

// Loads the header counts; on the first call it also refreshes the header and starts the Alarm Manager
public class LoadHeaderAccountNotificationCountTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private HeaderCountAlarmManagerReceiver headerCountAlarmManagerReceiver;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private boolean firstCall;

    public LoadHeaderAccountNotificationCountTask(Context context) {
        this.headerCountAlarmManagerReceiver = new HeaderCountAlarmManagerReceiver();
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // An id of 0 means no account is set, so the request is skipped and the task returns
            // false.
            if(ApplicationManager.getId() != 0 ){
                RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestLoadAccountNotificationsBarCount());
                client.AddParam("aId", String.valueOf(ApplicationManager.getId()));
                client.Execute(RestClient.RequestMethod.GET);
                String result = client.getResponse();
                // Replies starting with the numeric code of INSUFFICIENT_PARAMS, REQUIRE_LOGIN or
                // ERROR are treated as failures, not JSON. Any other non-empty reply must carry
                // all three integer fields; a missing one throws into the catch after the earlier
                // counts are already stored.
                if (StringUtil.isNotEmpty(result) && !result.startsWith(RestServiceResponseEnum.INSUFFICIENT_PARAMS.getCode() + "")
                        && !result.startsWith(RestServiceResponseEnum.REQUIRE_LOGIN.getCode() + "")
                        && !result.startsWith(RestServiceResponseEnum.ERROR.getCode() + "")) {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    ApplicationManager.setHeaderNotificationCount(jsonObject.getInt("notificationsCount"));
                    ApplicationManager.setHeaderMessageCount(jsonObject.getInt("messagesCount"));
                    ApplicationManager.setHeaderFriendRequestCount(jsonObject.getInt("friendRequestsCount"));
                    if(ApplicationManager.getNumberOfCallNotificationTask() == 0) {
                        // The tab bar is refreshed in onPostExecute, on the UI thread.
                        firstCall = true;
                        headerCountAlarmManagerReceiver.StartAlarm(context);
                    }
                    // Counted after every successful parse. With the counter at 0, the first run
                    // starts the alarm and leaves the counter at 1, so later runs skip the alarm.
                    ApplicationManager.setNumberOfCallNotificationTask(ApplicationManager.getNumberOfCallNotificationTask() + 1);
                    return true;
                }
            }else{
                Logger.warn("ApplicationManager.getId() == 0 ");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The tab bar is reached only through a CaActivity.
        if (firstCall && context instanceof CaActivity) {
            CaActivity activity = (CaActivity) context;
            HeaderService.loadHeader(activity.getTabBar());
        }
    }


}
