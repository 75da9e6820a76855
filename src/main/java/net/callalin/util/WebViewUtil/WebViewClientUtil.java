/*
 * Intercepts a WebView's navigation, loading and error events to send app pages to native
 * activities. shouldOverrideUrlLoading refreshes cookies and hands the URL to overrideUrls, which
 * tests substrings in a fixed order and starts the first matching activity with extras parsed from
 * the path or query; returning true keeps the WebView from loading it. onPageStarted shows a
 * progress dialog that onPageFinished dismisses, and with no network it opens a not-connected
 * screen instead. onLoadResource points listed /resources/ scripts and styles at files under the
 * app's assets, and load errors open a connection-lost screen.
 */
package net.callalin.util.WebViewUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Map;

import net.callalin.activity.AlbumsActivity;
import net.callalin.activity.CommentsActivity;
import net.callalin.activity.ConnectionLostActivity;
import net.callalin.activity.ConnectionNotConnectedActivity;
import net.callalin.activity.CreateAlbumActivity;
import net.callalin.activity.CreateEventActivity;
import net.callalin.activity.CreateGroupActivity;
import net.callalin.activity.LoginActivity;
import net.callalin.activity.PhotosActivity;
import net.callalin.activity.SendMessageActivity;
import net.callalin.activity.ShareStatusActivity;
import net.callalin.activity.UpdateStatusActivity;
import net.callalin.activity.ViewFriendsActivity;
import net.callalin.activity.ViewPhotoActivity;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.service.WebViewService;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

/**
 * onPageStarted and onReceivedError reuse this one Intent and Bundle; each link gets its own.
 */
public class WebViewClientUtil extends WebViewClient {
	

	/**
	 * Used to start every activity and to show the progress dialog.
	 */
	Context context;
	
	/**
	 * Each name sits between commas so the lookup of "," + name + "," matches whole names only;
	 * "en.js" finds ",en.js," but "n.js" finds nothing, as ",n.js," is absent.
	 */
	public static final String WEB_RESOURCES=",ca.ar.min.css,ca.styles.min.css,en.js,ar.js,ca.libs.min.js,jquery.min.js,pure.min.js,";
	
	Intent intent=new Intent();
	Bundle bundle=new Bundle();
	/**
	 * Set only when the context is a WebViewActivity, otherwise null; each use checks for null.
	 */
	WebViewActivity webViewActivity;
	
	public WebViewClientUtil(Context pContext) {
		this.context=pContext;
		
		if(pContext instanceof WebViewActivity) {
			this.webViewActivity = (WebViewActivity) pContext;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			
			// Shown on every page start and dismissed in onPageFinished.
			MyProgressDialog.show(context,true);
			// With no network the offline screen is started and the load stopped; super still runs
			// from the finally block.
			if(RestClient.isNetworkOnline(context)==false){
				intent.setClass(context,ConnectionNotConnectedActivity.class);
				context.startActivity(intent);
				view.stopLoading();
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			
			MyProgressDialog.dismissDialog();
		} catch (Exception ex) {
			Logger.error(ex);
		} 
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		try {

			// Only /resources/ URLs ending in .js or .css reach loadLocalJs; any other /resources/
			// URL gets neither loadLocalJs nor the default handling.
			if (url.contains("/resources/")) {
				if (url.endsWith(".js")) {
					loadLocalJs(view, url, true);
				} else if (url.endsWith(".css")) {
					loadLocalJs(view, url, false);
				}
			} else {
				super.onLoadResource(view, url);
			}
		} catch (Exception ex) {
			// If the routing throws, the resource still gets the default handling.
			Logger.error(ex);
			super.onLoadResource(view, url);
		}
	}

	private void loadLocalJs(WebView view, String url, boolean isJs) {

		try {
		
				// The last path segment is the lookup key; ".../resources/js/en.js" gives "en.js".
				String[] urlSplit = url.split("/");
				String webCall = urlSplit[urlSplit.length - 1];

				if (WEB_RESOURCES.contains("," + webCall + ",")) {
					if (isJs) {
						// Runs a javascript: URL whose function creates a script element with its
						// source under the app's assets js folder.
						view.loadUrl("javascript:(function() { var "
								+ "script=document.createElement('script');"
								+ "script.type='text/javascript';" + "script.src='"
								+ "file:///android_asset/js/" + webCall
								+ "';" + "});");
					} else {
						// Same for styles: a stylesheet link element with its href under the
						// assets css folder.
						view.loadUrl("javascript:(function() { var "
								+ "style=document.createElement('link');"
								+ "style.type='text/css';"
								+ "style.rel='stylesheet';" + "style.href='"
								+ "file:///android_asset/css/" + webCall
								+ "';" + "});");
					}
					
					Logger.debug("loadLocalJsCss :" + webCall);

				} else {
					// Names not in WEB_RESOURCES get the default handling.
					super.onLoadResource(view, url);
				}
			
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Runs before every routing decision; if it fails the error is logged and routing
			// still goes on.
			WebViewService.initWebViewCookie(context);
		} catch (Exception ex) {
			Logger.error(ex);
		}
		// True means a native screen or the browser took the URL and the WebView does not load it.
		return overrideUrls(url, new Intent(), view, new Bundle());
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

		try {
			
			Logger.error(failingUrl + ":" + errorCode + ":" + description, null);

			// Stops and clears the page, then passes failingUrl, errorCode and description to
			// ConnectionLostActivity.
			webView.stopLoading();
			webView.clearView();
			intent.setClass(webView.getContext(), ConnectionLostActivity.class);
			bundle.putString("failingUrl", failingUrl);
			bundle.putInt("errorCode", errorCode);
			bundle.putString("description", description);
			intent.putExtras(bundle);
			context.startActivity(intent);
			
			// Closes the hosting WebViewActivity after the lost-connection screen is started;
			// skipped when the context is not one.
			if (webViewActivity != null) {
				webViewActivity.finish();
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private boolean overrideUrls(String url, Intent intent, WebView view, Bundle bundle) {
		Logger.debug("overrideUrls :" + url);
		// Every URL is recorded on the activity before routing, including ones the WebView goes on
		// to load itself.
		if (webViewActivity != null) {
			webViewActivity.setUrl(url);
		}

		// true when the URL was handled natively instead of by the WebView
		boolean result = false;
		// Branches are tested top to bottom and the first match wins, so a URL holding both
		// "/login" and "/post/post.html" opens LoginActivity.
		try {
			// Handle the Login web page
			if (url.contains("/logout") || url.contains("/login") 
					|| url.contains(WebViewAndRestUrls.getBaseUrl() + "index.html")) {
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/post/post-photo.html")) {
				intent.setClass(context, UpdateStatusActivity.class);
				String toId;
				if(url.contains("/groups/")){
					// The id is the text after the last slash; ".../groups/42" gives "42".
					toId = url.substring(url.lastIndexOf("/") + 1, url.length());
					bundle.putString("gId", toId);
				}else if(url.contains("/events/")){
					toId = url.substring(url.lastIndexOf("/") + 1, url.length());
					bundle.putString("eId", toId);
				}else if(url.contains("aId=")){
					// The id runs from the last "aId=" to the first "&"; "?aId=7&x=1" gives "7".
					// With no "&" the substring throws, the catch logs it, result stays false and
					// the WebView loads the page.
					toId = url.substring(url.lastIndexOf("aId=") + "aId=".length(), url.indexOf("&"));
					bundle.putString("aId", toId);
				}
				// true marks a photo post; the plain post branch below sends false.
				bundle.putBoolean("isUploadImage", true);
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/post/post.html")) {
				intent.setClass(context, UpdateStatusActivity.class);
				String toId;
				if(url.contains("/group/")){
					// Here ids come from a query value running to the end of the URL, not from the
					// last path segment: "...gId=12" gives "12".
					toId = url.substring(url.lastIndexOf("gId=") + "gId=".length(), url.length());
					bundle.putString("gId", toId);
					Logger.warn(toId);
				}else if(url.contains("/event/")){
					toId = url.substring(url.lastIndexOf("eId=") + "eId=".length(), url.length());
					bundle.putString("eId", toId);
					Logger.warn(toId);
				}else if(url.contains("aId=")){
					toId = url.substring(url.lastIndexOf("aId=") + "aId=".length(), url.indexOf("&"));
					bundle.putString("aId", toId);
					Logger.warn(toId);
				}
				bundle.putBoolean("isUploadImage", false);
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/send_message")) {
				intent.setClass(context, SendMessageActivity.class);
				Map<String,List<String>> map = RestClient.getQueryParams(url);
				// Only the first value of each parameter is used; missing ones default to act
				// "new", aId "0" and msg "0".
				bundle.putString("act", map.get("act") != null ? map.get("act").get(0) : "new");
				bundle.putString("aId", map.get("aId") != null ? map.get("aId").get(0) : "0");
				bundle.putString("msg", map.get("msg") != null ? map.get("msg").get(0) : "0");
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/create-album")) {
				intent.setClass(context, CreateAlbumActivity.class);
				bundle.putString("act", "new");
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/my-albums") || (url.contains("/user/") && url.contains("/albums"))) {
				intent.setClass(context, AlbumsActivity.class);
				// Only the user form carries an id; "/my-albums" starts AlbumsActivity with no
				// extras.
				if (url.contains("/user/") && url.contains("/albums")) {
					// ".../user/15/albums" gives "15", sent as aId.
					int start = url.lastIndexOf("/user/") + "/user/".length();
					int end = url.lastIndexOf("/albums");
					String userId = url.substring(start, end);
					bundle.putString("aId", userId);
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/albums/photo/")) {
				// ".../albums/photo/88#top" gives "88" once the text from the last '#' is cut off;
				// a non-numeric id makes parseInt throw, which the catch logs, returning false.
				String photoId = url.substring(url.lastIndexOf("/albums/photo/") + "/albums/photo/".length(), url.length());
				if(photoId.contains("#")){
					photoId = photoId.substring(0, photoId.lastIndexOf("#"));
				}
				int id = Integer.parseInt(photoId);
				
				intent.setClass(context, ViewPhotoActivity.class);
				bundle.putInt("photoId", id);
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("/albums/") && url.contains("/photos")) {
				// ".../albums/5/photos" gives alb "5"; aId is the long from
				// ApplicationManager.getId().
				int start = url.lastIndexOf("/albums/") + "/albums/".length();
				int end = url.lastIndexOf("/photos");
				String albumId = url.substring(start, end);

				intent.setClass(context, PhotosActivity.class);
				bundle.putString("alb", albumId);
				bundle.putLong("aId", ApplicationManager.getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else if (url.contains("group-photos.html")) {
				Map<String,List<String>> map = RestClient.getQueryParams(url);
				// gId falls back to "0" when the parameter is missing or has no values.
				String groupId = map.get("gId") != null && !map.get("gId").isEmpty()? 
						map.get("gId").get(0) : "0";
				intent.setClass(context, AlbumsActivity.class);
				bundle.putString("gId", groupId);
				intent.putExtras(bundle);
				context.startActivity(intent);
				result = true;
			}else {
				// Only http(s) links outside the base URL go to the system browser; base-URL links
				// that match nothing below return false and load in the WebView.
				if((url.startsWith("http://") || url.startsWith("https://"))
						&& !url.startsWith(WebViewAndRestUrls.getBaseUrl())){
					// External links open in the system browser
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);	
					result = true;
				}else if (url.contains("edit-event")) {
					// ".../events/9/edit-event" gives "9"; the edit-group branch takes ids the
					// same way.
					int start = url.lastIndexOf("/events/") + "/events/".length();
					int end = url.indexOf("/edit-event");
					String eventId = url.substring(start, end);
					
					intent.setClass(context, CreateEventActivity.class);
					bundle.putString("eId", eventId);
					intent.putExtras(bundle);
					context.startActivity(intent);
					result = true;
				}else if (url.contains("edit-group")) {
					int start = url.lastIndexOf("/groups/") + "/groups/".length();
					int end = url.indexOf("/edit-group");
					String groupId = url.substring(start, end);

					Logger.debug("groupId :" + groupId);
					
					intent.setClass(context, CreateGroupActivity.class);
					bundle.putString("gId", groupId);
					intent.putExtras(bundle);
					context.startActivity(intent);
					result = true;
				}else if (url.contains("/network/invite-friends/group-event-invite.html")) {
					Map<String,List<String>> params = RestClient.getQueryParams(url);
					// type and entityId fall back to empty strings when missing.
					String type = params.get("type") != null && !params.get("type").isEmpty()? 
							params.get("type").get(0) : "";
					String entityId = params.get("entityId") != null && !params.get("entityId").isEmpty()? 
							params.get("entityId").get(0) : "";
							
					intent.setClass(context, ViewFriendsActivity.class);
					bundle.putBoolean("isCommingFromStatus", false);
					bundle.putString("type", type);
					bundle.putString("entityId", entityId);
					intent.putExtras(bundle);

					context.startActivity(intent);
					result = true;	
				}else if (url.contains("?a=c&")) {// Comments
					Map<String,List<String>> map = RestClient.getQueryParams(url);
					String q = map.get("q") != null && !map.get("q").isEmpty()? 
							map.get("q").get(0) : "";
					String count = map.get("count") != null && !map.get("count").isEmpty()? 
							map.get("count").get(0) : "0";
					// parentUrl drops the base URL and the query: base + "status/3?a=c&q=x" gives
					// "status/3". A non-numeric count makes parseInt throw, and the catch returns
					// false.
					String parentUrl = url.replace(WebViewAndRestUrls.getBaseUrl(), "");
					parentUrl = parentUrl.substring(0, parentUrl.lastIndexOf("?")); 
							
					intent.setClass(context, CommentsActivity.class);
					bundle.putString("hash", q);
					bundle.putString("parentUrl", parentUrl);
					bundle.putInt("commentCount", Integer.parseInt(count));
					intent.putExtras(bundle);

					context.startActivity(intent);
					result = true;	
				}else if (url.contains("/ajax/sharer.html")) {
					Map<String,List<String>> map = RestClient.getQueryParams(url);
					// q and url fall back to empty strings when missing.
					String q = map.get("q") != null && !map.get("q").isEmpty()? 
							map.get("q").get(0) : "";
					String sUrl = map.get("url") != null && !map.get("url").isEmpty()? 
							map.get("url").get(0) : "";
					
					intent.setClass(context, ShareStatusActivity.class);
					bundle.putString("q", q);
					bundle.putString("url", sUrl);
					intent.putExtras(bundle);
					context.startActivity(intent);
					result = true;	
				}
			}

		} catch (Exception ex) {
			Logger.error(ex);
		}
		// Stays false when nothing matched or when an exception was thrown before result was set.
		return result;
	}

}
