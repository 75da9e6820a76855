/*
 * Hosts a pull-to-refresh web view inside the CaActivity shell, loading the "url" extra or, if
 * none is sent, the default newsfeed address. WebViewService sets up the view, cookies and request
 * headers. A pull reloads the current page with a random query parameter. The back key first
 * closes an open fly-out menu, then steps back through browser history for pages other than the
 * newsfeed, and finishes on the newsfeed. refreshComplete lets other code end the refresh spinner.
 */
package net.callalin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.service.WebViewService;
import net.callalin.structure.FlyOutContainer;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class WebViewActivity extends CaActivity {
	private PullToRefreshWebView webView;
	/**
	 * Defaults to the newsfeed; this field, not the page currently shown, drives the back-key
	 * checks.
	 */
	private String url = WebViewAndRestUrls.getWebViewNewsfeed();
	
	@Override
	public View initView(Bundle savedInstanceState) {
		final LayoutInflater inflater = LayoutInflater.from(this);
		View myView = inflater.inflate(R.layout.ca_webview, null);
		
		webView =  (PullToRefreshWebView) myView.findViewById(R.id.webView);
		Bundle b = getIntent().getExtras();
		if(b != null && b.getString("url") != null){
			url = b.getString("url");
		}
		
		WebViewService.initWebView(savedInstanceState, this, webView.getRefreshableView(), url);
		
		// Set a listener to be invoked when the page should be refreshed.
		webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {		
				// Appends a random parameter with the right separator, e.g. "/page?id=3" becomes
				// "/page?id=3&r=0.42" and "/page" becomes "/page?r=0.42".
				String url = webView.getRefreshableView().getUrl();
				if(url.contains("?"))
					url += "&r=" + Math.random();
				else 
					url += "?r=" + Math.random();
				webView.getRefreshableView().loadUrl(url, WebViewService.getWebViewHeader());
			}
		});
		return myView;
	}

	/**
	 * Ends the pull indicator; the refresh listener above does not call it itself.
	 */
	public void refreshComplete() {
		webView.onRefreshComplete();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 try {
			// With the menu open, back only closes it, unless a portfolio fragment is shown.
			if(getRoot().getMenuCurrentState().equals(FlyOutContainer.MenuState.OPEN)){
				if(keyCode == KeyEvent.KEYCODE_BACK && !isPortfolioFragment()){
					getRoot().toggleMenu(false);
					return true;
				}
			} else {
				//go back in browser history if there is history
				if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.getRefreshableView().canGoBack() && StringUtil.isNotEmpty(url) && !url.contains(WebViewAndRestUrls.getWebViewNewsfeed())) {
					// Cookies are set up again before stepping back in history.
					WebViewService.initWebViewCookie(this);
					this.webView.getRefreshableView().goBack();
					return true;
				}
				// On the newsfeed, back finishes the activity and still falls through to the
				// superclass handler.
				if(keyCode == KeyEvent.KEYCODE_BACK && StringUtil.isNotEmpty(url) && url.contains(WebViewAndRestUrls.getWebViewNewsfeed())){
					Logger.debug("** finish **");
					finish();
				}
			}
		  } catch (Exception ex) {
			  Logger.error(ex);
		  }
		  // exit activity if no history to go back to
		  return super.onKeyDown(keyCode, event);
	}
	
	public WebView getWebView(){
		return webView.getRefreshableView();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				// Unlike a pull, this reloads the page without a random parameter, after setting
				// up cookies again.
				WebViewService.initWebViewCookie(this);
				webView.getRefreshableView().reload();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Only changes the value used by the back-key checks; it does not load a page.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
