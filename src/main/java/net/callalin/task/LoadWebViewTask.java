package net.callalin.task;

import android.content.Intent;
import android.webkit.WebView;

import net.callalin.activity.ConnectionNotConnectedActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.service.WebViewService;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

/**
 * This Class loads a URL into the Web View of the WebViewActivity, or opens the
 * not connected screen when the network is offline.
 */
public class LoadWebViewTask extends BaseAsyncTask
{
	/**
	 * Always returns an empty string. Its effect is loading the page or starting the not-connected
	 * screen.
	 */
	@Override
	protected String doInBackground(String... params) {
		try {
			if(RestClient.isNetworkOnline(applicationContext))
			{
				// Only a WebViewActivity context has a web view, so any other context does nothing
				// while online.
				if(applicationContext instanceof WebViewActivity)
				{
					WebViewActivity webViewActivity = (WebViewActivity) applicationContext;
					final WebView webView = webViewActivity.getWebView();
					String suffixUrl = params[0];
					// Accepts a full URL or a suffix: base + "x" and "x" both load base + "x".
					if(suffixUrl.startsWith(WebViewAndRestUrls.getBaseUrl())) {
					    suffixUrl = suffixUrl.replace(WebViewAndRestUrls.getBaseUrl(), "");
					}
					final String url = WebViewAndRestUrls.getBaseUrl()  + suffixUrl;
					// The web view may only be driven from the UI thread.
					webViewActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(url, WebViewService.getWebViewHeader());
						}
					});
					
					
				}
			}
			else
			{
				Intent i = new Intent(applicationContext,
						ConnectionNotConnectedActivity.class);
				applicationContext.startActivity(i);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}

		return "";
	}
}
