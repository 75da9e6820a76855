/*
 * Gives CaActivity its content view by inflating the login layout with no parent. If inflation
 * throws, the error is logged and null is returned.
 */
package net.callalin.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.util.Logger;

public class MainActivity extends CaActivity {

	private NotificationManager notificationManager;
	private Notification myNotification;
	private final String myBlog = "http://sample-blog.example/";

	private static final int MY_NOTIFICATION_ID = 1;
	private static int pending = 0;

	@Override
	public View initView(Bundle savedInstanceState) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(
					R.layout.login, null);
		} catch (Throwable x) {
			Logger.error(x);
		}
		return view;
	}
	
}
