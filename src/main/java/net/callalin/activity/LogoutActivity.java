/*
 * Shows the logout layout, then after a 5000 ms delay runs a LogoutTask with this activity as its
 * context and one empty string as its argument.
 */
package net.callalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import net.callalin.R;
import net.callalin.task.LogoutTask;
import net.callalin.util.Logger;

public class LogoutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.logout);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {						
						LogoutTask logoutTask = new LogoutTask();
						logoutTask.setApplicationContext(LogoutActivity.this);
						logoutTask.execute(new String[] { "" });
					} catch (Throwable e) {
						Logger.error(e);
					}
				}
			}, 5000L);
		} catch (Throwable e) {
			Logger.error(e);
		}

	}
	
	/**
	 * The empty body means the back key does nothing while logout is pending.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
