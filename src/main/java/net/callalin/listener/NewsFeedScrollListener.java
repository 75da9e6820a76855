/*
 * Fetches more news feed items at the list's end, passing the last stream item's id to the task.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.NewsFeedListAdapter;
import net.callalin.dto.StreamDto;
import net.callalin.task.LoadNewsFeedTask;
import net.callalin.util.Logger;

public class NewsFeedScrollListener
		extends BasicScrollListener
{
	public NewsFeedScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// A finished AsyncTask cannot execute again, so a new one is built here.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadNewsFeedTask((NewsFeedListAdapter) view.getAdapter());
			}

			Object lastItem = ((NewsFeedListAdapter) view.getAdapter()).getLastItem();
			// If there is no last item, the stored lastId is reused.
			if (lastItem != null)
			{
				lastId = String.valueOf(((StreamDto) lastItem).getId());
			}

			taskToExecute.execute(lastId);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
