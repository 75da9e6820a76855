/*
 * Prepares a WebView for pages on the app's base URL. It sets a token cookie, clears the cache and
 * adjusts the scrollbars, attaches chrome and view clients, enables JavaScript and file access,
 * and then loads the URL. Each step catches and logs its own exceptions, so a failure in one step
 * does not stop the next. The page is loaded through the WebView that the WebViewActivity context
 * returns, not the webView argument, and only while the network is online. When it is offline,
 * ConnectionNotConnectedActivity is started instead.
 */
package net.callalin.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.callalin.activity.ConnectionNotConnectedActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;
import net.callalin.util.WebViewUtil.WebChromeClientUtil;
import net.callalin.util.WebViewUtil.WebViewClientUtil;

public class WebViewService {

	public static WebView initWebView(final Bundle savedInstanceState, final Context context, final WebView webView, final String loadUrl) {

		try {
			// The cookie is set before anything else so that it is already stored when loadWebView
			// makes the request.
			initWebViewCookie(context);
			initWebViewComponents(webView);
			addWebViewListener(webView, context);
			initWebViewSetting(webView, context);

			loadWebView(savedInstanceState, context, loadUrl);
		} catch (final Exception ex) {
			Logger.error(ex);
		}

		return webView;

	}

	private static void initWebViewComponents(final WebView webView) {

		try {
			// Passing false clears only the in-memory cache and keeps the cached files on disk.
			webView.clearCache(false);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setScrollBarStyle(8);
			webView.setScrollbarFadingEnabled(true);
		} catch (final Exception ex) {
			Logger.error(ex);
		}

	}

	private static void addWebViewListener(final WebView webView, final Context context) {

		try {
			webView.setWebChromeClient(new WebChromeClientUtil(context));
			webView.setWebViewClient(new WebViewClientUtil(context));
		} catch (final Exception ex) {
			Logger.error(ex);
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private static void initWebViewSetting(final WebView webView, final Context context) {

		try {
			final WebSettings webSettings = webView.getSettings();
			// Cached resources are used whenever present, even if they have expired; the network
			// is used only on a cache miss.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setAllowFileAccess(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		} catch (final Exception ex) {
			Logger.error(ex);
		}

	}

	private static void loadWebView(final Bundle savedInstanceState, final Context context, final String loadUrl) {

		try {

			if (RestClient.isNetworkOnline(context)) {
				// A context that is not a WebViewActivity loads nothing, even when the network is
				// online.
				if (context instanceof WebViewActivity) {
					final WebViewActivity webViewActivity = (WebViewActivity) context;
					final WebView webView = webViewActivity.getWebView();

					// A path that does not start with the base URL gets the base URL put in front
					// of it. For example, "/feed" becomes the base URL followed by "/feed".
					webView.loadUrl(loadUrl.startsWith(WebViewAndRestUrls.getBaseUrl()) ? loadUrl : WebViewAndRestUrls.getBaseUrl() + loadUrl, getWebViewHeader());

				}
			} else {
				final Intent intent = new Intent(context, ConnectionNotConnectedActivity.class);
				context.startActivity(intent);
			}

		} catch (final Exception ex) {
			Logger.error(ex);
		}

	}

	public static Map<String, String> getWebViewHeader() {
		final Map<String, String> webViewHeaders = new HashMap<String, String>(2);

		try {
			webViewHeaders.put("Pragma", "public");
			// The resulting value is "max-age=604800, public".
			webViewHeaders.put("Cache-Control", "max-age=" + 604800 + ", public");

		} catch (final Exception ex) {
			Logger.error(ex);
		}

		return webViewHeaders;
	}

	public static void initWebViewCookie(final Context context) {

		try {
			final CookieManager cookieManager = CookieManager.getInstance();

			// The token is joined as it is; if getToken returns null, string concatenation yields
			// the text "null".
			final String cookieToken = "CA_TOKEN=" + SharedPreferencesManager.getToken();
			// The cookie is scoped to the base URL, which matches the URLs that loadWebView
			// builds.
			cookieManager.setCookie(WebViewAndRestUrls.getBaseUrl(), cookieToken);
		} catch (final Exception ex) {
			Logger.error(ex);
		}
	}

}
