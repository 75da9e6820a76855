/*
 * Opens the not-connected screen when a broadcast arrives while an app activity is visible and the
 * network check reports offline.
 */
package net.callalin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.callalin.activity.ConnectionNotConnectedActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.util.Logger;
import net.callalin.util.RestClient;

public class ConnectionChangeReceiver
		extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if (ApplicationManager.isActivityVisible())
			{
				if (!RestClient.isNetworkOnline(context))
				{
					Logger.error("Connection Failed", null);

					Intent i = new Intent(context, ConnectionNotConnectedActivity.class);
					// A receiver's context is not an Activity, so NEW_TASK is required to start an
					// activity from it.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					context.startActivity(i);
				}
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
