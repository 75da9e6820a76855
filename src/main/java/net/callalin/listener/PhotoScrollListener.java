/*
 * Fetches the next page of photos at the list's end, passing the album id of the last photo and
 * that photo's id to the task.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.LoadPhotoListAdapter;
import net.callalin.dto.PhotoDto;
import net.callalin.task.LoadPhotosTask;
import net.callalin.util.Logger;

public class PhotoScrollListener
		extends BasicScrollListener
{
	public PhotoScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// A finished AsyncTask is replaced, since it can execute only once.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadPhotosTask((LoadPhotoListAdapter) view.getAdapter());
			}

			Object lastItem = ((LoadPhotoListAdapter) view.getAdapter()).getLastItem();

			// Nothing is fetched when the adapter has no last photo.
			if (lastItem != null)
			{
				lastId = String.valueOf(((PhotoDto) lastItem).getId());

				taskToExecute.execute(String.valueOf(((PhotoDto) lastItem).getPhotoAlbumDto().getId())
						, lastId);
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
