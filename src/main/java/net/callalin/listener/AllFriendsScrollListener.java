/*
 * Fetches the next page of friends once the list reaches its end, sending the last shown friend's
 * id as the only task argument.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.InteractiveArrayAdapter;
import net.callalin.dto.FriendDto;
import net.callalin.task.LoadAllFriendsTask;
import net.callalin.util.Logger;

public class AllFriendsScrollListener
		extends BasicScrollListener
{
	public AllFriendsScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// A finished AsyncTask cannot run again, so a new one is built on the same adapter.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadAllFriendsTask((InteractiveArrayAdapter) view.getAdapter());
			}

			Object lastItem = ((InteractiveArrayAdapter) view.getAdapter()).getLastItem();
			// Without a last friend no fetch starts.
			if (lastItem != null)
			{

				lastId = String.valueOf(((FriendDto) lastItem).getId());

				taskToExecute.execute(lastId);
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
