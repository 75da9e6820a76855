package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.LoginUtil;
import net.callalin.util.RestClient;

public class HomeActivity extends Activity {

	String registrationId;

	/**
	 * Called when the activity is first created. Checks the network
	 * connection and, if online, the user's login.
	 */

	@Override
	public void onCreate(Bundle icicle) {

		try {
			// ApplicationManager is told of resume here and in onResume, and of pause in onPause.
			ApplicationManager.activityResumed(); 
			super.onCreate(icicle);
			setContentView(R.layout.home);
			// Check network connection 
			if (RestClient.isNetworkOnline(this)) {
				// Check user login
				LoginUtil.checkLogin(this,
						SharedPreferencesManager.getToken(), true);
				
			} else { 
				// If Network not connected, display not connected  message.
				Intent i = new Intent(this,  ConnectionNotConnectedActivity.class);
				// The not-connected screen replaces this one; finish() keeps Back from returning
				// here.
				startActivity(i);  
				finish();
			}

		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationManager.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ApplicationManager.activityPaused();
	}

}
