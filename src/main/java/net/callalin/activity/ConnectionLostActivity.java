package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.LoginUtil;
import net.callalin.util.RestClient;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

/**
 * Connection lost Activity is displayed when the users access to CallaLin
 * App and not Connected to internet or the internet connection is lost. it
 * listen to the retry button click ang back button clicks.
 * 
 * 
 */
public class ConnectionLostActivity extends Activity {

	private int errorCode;

	private String description;

	private String failingUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.connection_lost);
			Bundle b = getIntent().getExtras();

			// Without extras, a successful retry goes to the news feed.
			if (b != null) {
				this.failingUrl = b.getString("failingUrl");
				this.description = b.getString("description");
				this.errorCode = b.getInt("errorCode", 0);

			} else {
				this.failingUrl = WebViewAndRestUrls.getWebViewNewsfeed();
			}

			// Error details are shown only when there is both a description and a non-zero code.
			if (StringUtil.isNotEmpty(this.description) && this.errorCode != 0) {
				TextView txtView = (TextView) findViewById(R.id.txtView);
				txtView.append("\n\n" + this.errorCode + " " + this.description
						+ "\n");
			}

			Button retryButton = (Button) findViewById(R.id.retryInternetButton);
			retryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.retryInternetButton:
						checkConnection();
						break;
					default:
						break;
					}
				}
			});

		} catch (Throwable x) {
			Logger.error(x);
		}

	}

	/**
	 * check the network connection if connected show the URL which didn't
	 * generate an error before or go to the NewsFeed page if the URL generated
	 * an error.
	 */
	private void checkConnection() {
		try {
			if (RestClient.isNetworkOnline(ConnectionLostActivity.this)) {

				// When logged out, retry logs in again with the saved token instead of reopening
				// the failing URL.
				if (!SharedPreferencesManager.isLoggedIn()) {
					String token = SharedPreferencesManager.getToken();
					LoginUtil.checkLogin(this, token, true);
				} else {
					if (failingUrl != null) {
						Intent i = new Intent(this, WebViewActivity.class);
						Bundle b = new Bundle();
						b.putString("url", failingUrl);
						i.putExtras(b);
						// For the news feed, CLEAR_TOP with SINGLE_TOP reuses an existing
						// WebViewActivity rather than stacking a new one.
						if (failingUrl.contains(WebViewAndRestUrls
								.getWebViewNewsfeed())) {
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						startActivity(i);

					}
				}

				// finish the activity
				finish();
			}
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	/**
	 * Back retries instead of closing, so the screen stays until the network is online.
	 */
	@Override
	public void onBackPressed() {

		try {
			checkConnection();
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

}
