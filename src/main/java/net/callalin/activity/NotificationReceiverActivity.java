/*
 * Opens the url from the url extra in WebViewActivity and closes itself. If the user is not logged
 * in, it first checks login with the stored token.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.LoginUtil;

public class NotificationReceiverActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	try {
	        super.onCreate(savedInstanceState);	    
	        setContentView(R.layout.result);
	        if(!SharedPreferencesManager.isLoggedIn()){
	        	String token = SharedPreferencesManager.getToken();
	        	//Check for Login
	    		LoginUtil.checkLogin(this, token,false);
	        }
	        String url = getIntent().getStringExtra("url");  
	        Intent i = new Intent(NotificationReceiverActivity.this,
					WebViewActivity.class);
			Bundle b = new Bundle();
			b.putString("url", url);
			i.putExtras(b);
			startActivity(i);	 
			// finish only asks for the activity to close, so the count reset below still runs.
			finish();
			ApplicationManager.NOTIFICATION_COUNT=0;
    	} catch (Throwable x) {
    		Logger.error(x);
    	}
    }
}
