package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.CommentListAdapter;
import net.callalin.dto.CommentDto;
import net.callalin.task.LoadCommentTask;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;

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
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadCommentTask((CommentListAdapter) view.getAdapter());
			}

			long eId = -1;
			long tId = -1;

			int posistion = 0;
			// The first call reads row 0. Once lastId is set, it reads the row one page size
			// further. A missing or non-numeric page size is only logged.
			if (!lastId.equals("0"))
			{
				posistion += Integer.parseInt(PropertyUtils.loadProperty("ca.listing.pageSize"));
			}

			Object lastItem = ((CommentListAdapter) view.getAdapter()).getItem(posistion);
			if (lastItem != null)
			{
				lastId = String.valueOf(((CommentDto) lastItem).getcId());
				eId = (((CommentDto) lastItem).geteId());
				tId = (((CommentDto) lastItem).gettId());
			}

			// Runs even when no row was found, sending -1 for both ids.
			taskToExecute.execute(eId, tId, String.valueOf(lastId));
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
