/*
 * Fetches more notifications at the list's end, keyed by the adapter's last time, as the inbox
 * listener does.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.NotificationListAdapter;
import net.callalin.task.LoadNotificationTask;
import net.callalin.util.Logger;

public class NotificationScrollListener
		extends BasicScrollListener
{
	public NotificationScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// A finished AsyncTask cannot execute twice, so a new one replaces it.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadNotificationTask((NotificationListAdapter) view.getAdapter());
			}

			Object lastItem = ((NotificationListAdapter) view.getAdapter()).getLastItem();
			// The last item only gates the key; the time itself comes from the adapter, and the
			// task runs either way.
			if (lastItem != null)
			{
				lastId = String.valueOf(((NotificationListAdapter) view.getAdapter()).getLastTime());
			}

			taskToExecute.execute(lastId);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
