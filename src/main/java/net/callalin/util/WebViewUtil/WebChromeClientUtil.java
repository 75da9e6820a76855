package net.callalin.util.WebViewUtil;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.callalin.activity.WebViewActivity;
import net.callalin.util.Logger;

/**
 * Ends the pull-to-refresh of a WebViewActivity once its page has fully loaded.
 */
public class WebChromeClientUtil extends WebChromeClient {

	WebViewActivity webViewActivity;

	public WebChromeClientUtil(Context pContext) {
		// webViewActivity stays null for any other Context, and then there is nothing to end.
		if(pContext instanceof WebViewActivity) {
			this.webViewActivity = (WebViewActivity) pContext;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		try {
			if(newProgress == 100 && webViewActivity != null) {
				webViewActivity.refreshComplete();
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			super.onProgressChanged(view, newProgress);
		}
	}
}
