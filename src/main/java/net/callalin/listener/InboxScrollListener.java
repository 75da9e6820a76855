/*
 * Fetches the next page of the inbox at the list's end, keyed by the adapter's last time rather
 * than an item id.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.InboxListAdapter;
import net.callalin.task.LoadInboxTask;
import net.callalin.util.Logger;

public class InboxScrollListener
		extends BasicScrollListener
{
	public InboxScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadInboxTask((InboxListAdapter) view.getAdapter());
			}

			Object lastItem = ((InboxListAdapter) view.getAdapter()).getLastItem();
			// Without a last item, lastId keeps its previous value, "0" at first, and the task
			// still runs.
			if (lastItem != null)
			{
				lastId = String.valueOf(((InboxListAdapter) view.getAdapter()).getLastTime());
			}

			taskToExecute.execute(lastId);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
