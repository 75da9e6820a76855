/*
 * Posts a notification whose tap opens NotificationReceiverActivity with a URL and a running
 * count. The count lives in the static ApplicationManager.NOTIFICATION_COUNT and is incremented
 * before each post. The same NOTIFICATION_ID is reused, so each post replaces the one before. ctx
 * is set in onCreate and is used for every system call in createNotification.
 */
package net.callalin.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Toast;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.util.Logger;

public class CreateNotificationActivity extends Activity {

	Context ctx; 
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.create_notification);
			ctx = this ;
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	public void createNotification(View view) {

		try {
			
			String msg = "hello World" ; 
			String actionUrl = "http://google.com"; 
			ApplicationManager.NOTIFICATION_COUNT++;
			mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent notificationIntent = new Intent(ctx, NotificationReceiverActivity.class);
			// Example: the first call raises the count to 1 and keeps the fixed URL. The second
			// raises it to 2, switches to the all-notifications page and shows the text "hello
			// World2".
			if(ApplicationManager.NOTIFICATION_COUNT>1){
				actionUrl = "network/notifications/all-notifications.html";
			}

			notificationIntent.putExtra("url", actionUrl);
			notificationIntent.putExtra("count", ApplicationManager.NOTIFICATION_COUNT);

			//This is needed to make this intent different from its previous intents
			notificationIntent.setAction(Long.toString(System.currentTimeMillis()));

			Toast.makeText(ctx, actionUrl, Toast.LENGTH_SHORT).show();

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
			// Adding the parent stack means Back from the opened activity goes to the parents
			// declared for it.
			stackBuilder.addParentStack(NotificationReceiverActivity.class);

			// Adds the Intent to the top of the stack
			stackBuilder.addNextIntent(notificationIntent);

			// Gets a PendingIntent containing the entire back stack
			PendingIntent contentIntent =
					stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(ctx)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("CallaLin Notification")
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg + ApplicationManager.NOTIFICATION_COUNT)
					.setContentInfo("" + ApplicationManager.NOTIFICATION_COUNT);
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(contentIntent);


			// Reusing NOTIFICATION_ID replaces any notification already shown from here instead of
			// adding another.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

		} catch (Throwable x) {
			Logger.error(x);
		} 
	} 
}
