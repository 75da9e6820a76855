/*
 * Fetches older comments once the list reaches its end, keyed on the comment in row 0 and passing
 * two longs and the comment id string to the task.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.CommentListAdapter;
import net.callalin.dto.CommentDto;
import net.callalin.task.LoadCommentTask;
import net.callalin.util.Logger;

public class CommentScrollListener
		extends BasicScrollListener
{
	public CommentScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// A finished AsyncTask can't be rerun, so a new one is built on the same adapter.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadCommentTask((CommentListAdapter) view.getAdapter());
			}

			// Kept at -1, with lastId unchanged, when row 0 is null; the task still runs.
			long eId = -1;
			long tId = -1;

			// Each older page is put before the rows loaded so far, so row 0 always holds the
			// oldest comment loaded.
			Object lastItem = ((CommentListAdapter) view.getAdapter()).getItem(0);
			if (lastItem != null)
			{
				lastId = String.valueOf(((CommentDto) lastItem).getcId());
				eId = ((CommentDto) lastItem).geteId();
				tId = ((CommentDto) lastItem).gettId();
			}

			taskToExecute.execute(eId, tId, lastId);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
