/*
 * Asks the REST service to mark one photo as the logged-in account's profile picture with a GET
 * request. It sends aId, and sends pId only when there is exactly one argument. The raw reply is
 * returned unparsed, or null if the request throws.
 */
package net.callalin.task;

import net.callalin.common.ApplicationManager;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

/**
 * This Class marks a photo as the profile picture in background
 */
public class MakePhotoProfilePictureTask extends BaseAsyncTask
{
	@Override
	protected String doInBackground(String... params) {
		String result;
		try {
		
			RestClient client = new RestClient(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(WebViewAndRestUrls.getRestMarkPhotoAsProfilePicture()));
			client.AddParam("aId", Long.toString(ApplicationManager.getId()));
			if(params.length == 1)
			{
				client.AddParam("pId", params[0]);
			}
			client.Execute(RestClient.RequestMethod.GET);

			result = client.getResponse();

			

		} catch (Exception ex) {
			// Null, rather than an empty string, distinguishes a request that threw from an empty
			// server reply.
			result=null;
			Logger.error(ex);
		}

		return result;
	}
}
