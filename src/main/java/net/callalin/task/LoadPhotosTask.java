/*
 * Loads one page of an album's photos and passes the page, plus album details from the same reply,
 * to the adapter and the PhotosActivity. doInBackground sends the account id, the page size and,
 * when given, the album id and last-item id. onPostExecute drops replies that start with a known
 * error code; otherwise it parses the ownership flags, group id and photos. The context starts as
 * the adapter's context and can be replaced through setContext before the task runs, and the
 * activity calls are made only when it is a PhotosActivity.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.callalin.activity.PhotosActivity;
import net.callalin.adapter.LoadPhotoListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.enums.RestServiceResponseEnum;
import net.callalin.dto.PhotoDto;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadPhotosTask extends AsyncTask {


    private final LoadPhotoListAdapter mAdapter;
    /**
     * Used by onPreExecute and onPostExecute; after setContext it may differ from the adapter's
     * context.
     */
    private Context context;



    public LoadPhotosTask(LoadPhotoListAdapter adapter) {
        mAdapter = adapter;
        this.context = mAdapter.getMyContext();
    }

    @Override
    protected void onPreExecute() {

        try {
            ((PhotosActivity) context).startProgres();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try{
            if (context instanceof  PhotosActivity) {
                ((PhotosActivity) context).stopProgres();
            }

            // A reply starting with the numeric code of ERROR, INSUFFICIENT_PARAMS, NOT_CONNECTED
            // or REQUIRE_LOGIN leaves the adapter and activity untouched, and only progress is
            // stopped.
            if (result.toString().startsWith(
                    RestServiceResponseEnum.ERROR.getCode() + "")
                    || result.toString()
                    .startsWith(
                            RestServiceResponseEnum.INSUFFICIENT_PARAMS
                                    .getCode() + "")
                    || result.toString().startsWith(
                    RestServiceResponseEnum.NOT_CONNECTED.getCode()
                            + "")
                    || result.toString().startsWith(
                    RestServiceResponseEnum.REQUIRE_LOGIN.getCode()
                            + "")) {


                // error responses are ignored
            } else {
                Long accId = 0L;

                boolean canDelete = false;
                boolean isOwner = false;
                Long grpId = 0L;
                // An empty reply skips parsing, yet the activity below still gets the defaults:
                // account 0, no delete, group "0", not owner.
                if (StringUtil.isNotEmpty(result.toString())) {
                    Gson gson = new Gson();
                    JSONObject jObject = new JSONObject(result.toString());
                    // Absent or JSON-null flags count as false.
                    if (!jObject.isNull("canDelete")) {

                        canDelete = jObject.getBoolean("canDelete");
                    } else {
                        canDelete = false;
                    }
                    if (!jObject.isNull("owner")) {

                        isOwner = jObject.getBoolean("owner");
                    } else {
                        isOwner = false;
                    }

                    // groupId is read as a string and parsed, e.g. "17" gives 17 and is handed
                    // back to the activity as "17". An absent, null or empty value gives 0, and a
                    // non-numeric string throws into the catch.
                    if (!jObject.isNull("groupId") && StringUtil.isNotEmpty(jObject.getString("groupId"))) {
                        grpId = Long.parseLong(jObject.getString("groupId"));
                    } else {
                        grpId = 0L;
                    }
                    ArrayList<PhotoDto> photoDtos = new ArrayList<PhotoDto>();
                    if (!jObject.isNull("photos")) {
                        JSONArray jsonArray = jObject.getJSONArray("photos");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String obj = jsonArray.getJSONObject(i).toString();
                            PhotoDto dto = gson.fromJson(obj, PhotoDto.class);
                            // The account id comes from the first photo only; with no photos it
                            // stays 0.
                            if(i==0){
                                accId = dto.getAccountId();
                            }
                            photoDtos.add(dto);
                        }
                    }
                    mAdapter.upDateEntries(photoDtos);

                }
                if (context instanceof PhotosActivity) {
                    PhotosActivity photosActivity = (PhotosActivity) context;
                    if(mAdapter.getCount() == 0 ) {
                        photosActivity.showEmptyView();
                    }
                    photosActivity.setAccountId(accId);
                    photosActivity.setCanDelete(canDelete);
                    photosActivity.setGroupId(String.valueOf(grpId));
                    photosActivity.setOwner(isOwner);
                }
            }
        } catch (Exception e) {
            // After a failed parse, the empty view is still shown if the adapter holds nothing.
            Logger.error(e);
            if (context instanceof PhotosActivity) {
                PhotosActivity photosActivity = (PhotosActivity) context;
                  if(mAdapter.getCount() == 0) {
                    photosActivity.showEmptyView();
                }
            }
        }
    }
    @Override
    protected Object doInBackground(Object... params) {
        // Starts as an empty string, so a request that throws returns "" rather than null and
        // onPostExecute takes the empty-reply path.
        String result = "";
        try {
            RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestLoadAlbumPhotos()));
            client.AddParam("aId", Long.toString(ApplicationManager.getId()));
            client.AddParam("l",PropertyUtils.loadProperty("ca.listing.pageSize"));
            // alb and lId are sent only as a pair, from params[0] and params[1]; with fewer than
            // two arguments neither is sent.
            if(params != null && params.length > 1) {
                client.AddParam("alb",params[0].toString());
                client.AddParam("lId", params[1].toString());
            }
            client.Execute(RestClient.RequestMethod.GET);
              result = client.getResponse();
        } catch (Exception e) {
            Logger.error(e);
        }
        return  result;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
