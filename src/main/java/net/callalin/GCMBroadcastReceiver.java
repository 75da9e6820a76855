/*
 * Turns an incoming push intent into a single status-bar notification. onReceive stores the
 * context in ctx and, only when the "message" extra is non-empty, passes it with the "actionUrl"
 * extra to sendNotification, which reads ctx, so ctx must be set first. sendNotification posts
 * nothing unless the user is logged in, and keeps a running total in the shared
 * ApplicationManager.NOTIFICATION_COUNT. Any exception in either method is logged and not
 * rethrown.
 */
package net.callalin;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.Html;

import net.callalin.activity.NotificationReceiverActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	Context ctx;
	
	
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			ctx = context;
			if(intent.hasExtra("message")&& StringUtil.isNotEmpty(intent.getStringExtra("message"))){
			
				sendNotification(intent.getStringExtra("message"),intent.getStringExtra("actionUrl"));
				
			}
			// The result is OK whether or not a notification was posted, including for intents
			// that carry no message.
			setResultCode(Activity.RESULT_OK);
		}catch (Exception ex) {
			Logger.error(ex);
		}
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg,String actionUrl) {
		try{
			if(SharedPreferencesManager.isLoggedIn()){
				// Example: the first push raises the count from 0 to 1, so tapping opens
				// actionUrl; the second raises it to 2, so the test below switches the tap to the
				// all-notifications page.
				ApplicationManager.NOTIFICATION_COUNT = ApplicationManager.NOTIFICATION_COUNT + 1;
				mNotificationManager = (NotificationManager)
			               ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				
				Intent notificationIntent = new Intent(ctx, NotificationReceiverActivity.class);
				notificationIntent.putExtra("url", ApplicationManager.NOTIFICATION_COUNT>1?"network/notifications/all-notifications.html":actionUrl);
				// A distinct action for each post makes this intent compare as different from
				// earlier ones, so the pending intent is not matched to a previous one.
				notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
				stackBuilder.addParentStack(NotificationReceiverActivity.class);
				stackBuilder.addNextIntent(notificationIntent);
				PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		
				NotificationCompat.Builder mBuilder =
					    new NotificationCompat.Builder(ctx)
					    .setSmallIcon(R.drawable.ic_launcher)
					    .setContentTitle(ctx.getString(R.string.callalin_notification))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(msg)))

					    .setContentText(Html.fromHtml(msg))
					    .setContentInfo(String.valueOf(ApplicationManager.NOTIFICATION_COUNT));
					mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					mBuilder.setAutoCancel(true);
					
					mBuilder.setContentIntent(contentIntent);
					
					// The fixed id means each post replaces the previous notification instead of
					// adding another, while the content info shows the running count.
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}
		}catch (Exception ex) {
			Logger.error(ex);
		}
	}


}
