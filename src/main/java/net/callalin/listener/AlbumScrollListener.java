/*
 * Fetches the next page of photo albums once the list is scrolled to its end, passing the last
 * shown album's account, id and group as strings to a load task.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.LoadAlbumAdapter;
import net.callalin.dto.PhotoAlbumDto;
import net.callalin.task.LoadAlbumTask;
import net.callalin.util.Logger;

public class AlbumScrollListener
		extends BasicScrollListener
{
	public AlbumScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// An AsyncTask executes only once, so a finished one is swapped for a new task on the
			// same adapter.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadAlbumTask((LoadAlbumAdapter) view.getAdapter());
			}

			LoadAlbumAdapter loadListingAdapter = (LoadAlbumAdapter) view.getAdapter();
			Object lastItem = null;
			if (!loadListingAdapter.isEmpty())
			{
				lastItem = loadListingAdapter.getLastItem();
			}

			// An empty adapter leaves this null, so nothing is fetched.
			if (lastItem != null)
			{
				lastId = String.valueOf(((PhotoAlbumDto) lastItem).getId());

				taskToExecute.execute(String.valueOf(((PhotoAlbumDto) lastItem).getAccountId())
						, lastId, String.valueOf(((PhotoAlbumDto) lastItem).getGroupId()));
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
