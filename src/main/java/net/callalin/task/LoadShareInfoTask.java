/*
 * Fetches preview details for a shared link. doInBackground sends the link to the share-info
 * endpoint with a fixed callback name. loadStreamDtoFromResponse then strips the callback wrapper
 * from the reply and reads the title, description and first image into a StreamDto. Failures are
 * logged and give null, as does an empty reply.
 */
package net.callalin.task;

import android.os.AsyncTask;

import net.callalin.dto.StreamDto;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadShareInfoTask extends AsyncTask<String, Void, StreamDto> {
   @Override
    protected StreamDto doInBackground(String... params) {
        StreamDto streamDto = null;
        try {
            String baseurlString = WebViewAndRestUrls.getBaseUrl() + WebViewAndRestUrls.getRestShareInfo();
            RestClient client = new RestClient(baseurlString);
            // Exactly one argument is needed; otherwise no request is sent, but getResponse is
            // still read and parsed.
            if(params != null && params.length == 1) {
                client.AddParam("url", params[0].toString());
                client.AddParam("callback", "callback");
                client.Execute(RestClient.RequestMethod.GET);
             }
            streamDto = loadStreamDtoFromResponse(client.getResponse());
        } catch (Throwable e) {
            Logger.error(e);
        }
        return  streamDto;
    }


    private StreamDto loadStreamDtoFromResponse(String result){

        try {
            if(StringUtil.isNotEmpty(result)){
               StreamDto dto = new StreamDto();
                // Removes every "callback(" in the reply, then cuts at the last ")", e.g.
                // callback({"title":"A"}) becomes {"title":"A"}. A reply without ")" makes
                // substring throw, and null is returned.
                result = result.replace("callback(" ,"");
                result = result.substring(0 ,result.lastIndexOf(")"));
                Logger.debug("response :" +result);
                JSONObject jsonResult = new JSONObject(result.toString());
                // A missing title or description becomes an empty string.
                dto.setName(jsonResult.has("title")?jsonResult.getString("title") :"");
                dto.setDescription(jsonResult.has("description")? jsonResult.getString("description") :"");
                // A reply without images gives a DTO without media.
                JSONArray jsonArray = jsonResult.optJSONArray("images");
                if(jsonArray == null || jsonArray.length() == 0){
                    // no images, media stays unset
                }else {
                   // use the first image
                    boolean isJsonObj = jsonArray.getJSONObject(0).has("url");
                    dto.setMedia(isJsonObj?jsonArray.getJSONObject(0).getString("url"):"");
                    dto.setMediaType(isJsonObj?"image" :"");
                 }
                return  dto;
            }

        }catch (Throwable e){
            Logger.error(e);
        }

       return  null;

    }
}
