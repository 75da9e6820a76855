/*
 * Polls the header notification count: StartAlarm sets a repeating alarm whose broadcast comes
 * back to onReceive, which runs the count task while an app activity is visible, and CancelAlarm
 * stops it. Both alarm methods build the same intent with request code 0, so cancel matches the
 * alarm that was set.
 */
package net.callalin.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import net.callalin.activity.base.CaActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.task.LoadHeaderAccountNotificationCountTask;
import net.callalin.util.Logger;

@SuppressLint("Wakelock")
public class HeaderCountAlarmManagerReceiver
		extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// When no activity is visible the alarm still fires but does nothing.
			if (ApplicationManager.isActivityVisible())
			{
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CA");
				wl.acquire();

				// The current CaActivity is preferred as the task's context; the receiver context
				// is the fallback.
				CaActivity caActivity = CaActivity.instance();
				Context contextToUse = context;
				if (caActivity != null)
				{
					contextToUse = caActivity;
				}

				LoadHeaderAccountNotificationCountTask headerTask = new LoadHeaderAccountNotificationCountTask(contextToUse);
				headerTask.execute(null, null);

				// execute only queues the task, so the wake lock spans its start, not its run.
				wl.release();
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}

	public void StartAlarm(Context context)
	{
		try
		{
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, HeaderCountAlarmManagerReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

			// repeat every 3 minutes, starting now
			am.setRepeating(AlarmManager.RTC_WAKEUP
					, System.currentTimeMillis()
					, 180000
					, pendingIntent);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}

	public void CancelAlarm(Context context)
	{
		try
		{
			Intent intent = new Intent(context, HeaderCountAlarmManagerReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}

}
