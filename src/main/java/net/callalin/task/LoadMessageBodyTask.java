/*
 * Fetches the subject and body of one message for the current account, given a message id and an
 * action, while a progress dialog is shown. doInBackground returns the reply as a MessageDto;
 * onPostExecute only dismisses the dialog and does not use that DTO.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.dto.MessageDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONObject;

public class LoadMessageBodyTask extends AsyncTask<String, Void, MessageDto> {
    /**
     * Held only so that onPreExecute can show the dialog on it.
     */
    Context context;

    public LoadMessageBodyTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is dismissed in onPostExecute, whatever the reply.
        MyProgressDialog.show(context , false);
    }

    @Override
    protected void onPostExecute(MessageDto dto) {
        MyProgressDialog.dismissDialog();
    }

    @Override
    protected MessageDto doInBackground(String... params) {
        String result = null;
        try {
            String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestLoadMessageByAction();
            RestClient client = new RestClient(baseurlString);
            // Both arguments are needed, params[0] as mId and params[1] as act. With fewer, no
            // request is made and null is returned.
            if(params != null && params.length > 1) {
                client.AddParam("aId", Long.toString(ApplicationManager.getId()));
                client.AddParam("mId", params[0].toString());
                client.AddParam("act", params[1].toString());
                client.Execute(RestClient.RequestMethod.GET);
                result = client.getResponse();
                // An empty reply gives null. A non-empty one without a subject or body string
                // makes getString throw, which also ends in null.
                if(StringUtil.isNotEmpty(result)){
                    JSONObject jsonResult = new JSONObject(result);
                    String subject = jsonResult.getString("subject");
                    String body = jsonResult.getString("body");
                    MessageDto dto = new MessageDto();
                    dto.setSubject(subject);
                    dto.setBody(body);
                    return dto;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }
}
