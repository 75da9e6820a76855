/*
 * Shows an offline screen that can be left only after the network returns. The retry button and
 * back both call checkConnection. While offline it does nothing; once online it either starts
 * login with the stored token or opens the newsfeed web view, then finishes.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.callalin.R;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.LoginUtil;
import net.callalin.util.RestClient;
import net.callalin.util.WebViewAndRestUrls;

public class ConnectionNotConnectedActivity extends Activity {
        
	SharedPreferencesManager sharedPreferencesManager;

	@Override
        public void onCreate(Bundle icicle) {
		try{
                super.onCreate(icicle); 
        setContentView(R.layout.connection_not_connected);
        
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
		}catch (Throwable x) {
	        Logger.error(x);
		}
	}

	private void checkConnection() {
		try{
		// When offline, nothing happens and the screen stays.
		if (RestClient.isNetworkOnline(ConnectionNotConnectedActivity.this)) {
			
			
			if (!SharedPreferencesManager.isLoggedIn()) {
	            	String token = SharedPreferencesManager.getToken();
			    	LoginUtil.checkLogin(this, token, true);
	       } else {	
	    	   Intent i = new Intent(this, WebViewActivity.class);
	    	   Bundle b = new Bundle();
	   	       b.putString("url", WebViewAndRestUrls.getWebViewNewsfeed());
	   		   i.putExtras(b);
	   		   // CLEAR_TOP with SINGLE_TOP returns to an existing web view instance on the stack,
	   		   // dropping the activities above it, instead of adding another.
	   		   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		   	   startActivity(i);
	       }
		
		finish();
		}}catch (Throwable x) {
	        Logger.error(x);
		}
	}
	
	@Override
	public void onBackPressed() {
		try{
			  
			 // The superclass is not called, so back never leaves this screen while offline.
			 checkConnection();
		}catch (Throwable x) {
	        Logger.error(x);
		}
	}
	
}
