/*
 * Fetches the next page of incoming invitations at the list's end, passing the last invitation's
 * id to the task.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.adapter.IncomingRequestListAdapter;
import net.callalin.dto.AccountInvitationDto;
import net.callalin.task.LoadIncomingRequestTask;
import net.callalin.util.Logger;

public class IncomingRequestScrollListener
		extends BasicScrollListener
{
	public IncomingRequestScrollListener(AsyncTask taskToExecute)
	{
		super(taskToExecute);
	}

	public void executeScrollTask(AbsListView view)
	{
		try
		{
			// An AsyncTask runs once; a finished one is replaced by a new task on the same
			// adapter.
			if (taskToExecute != null && AsyncTask.Status.FINISHED.equals(taskToExecute.getStatus()))
			{
				taskToExecute = new LoadIncomingRequestTask((IncomingRequestListAdapter) view.getAdapter());
			}

			Object lastItem = ((IncomingRequestListAdapter) view.getAdapter()).getLastItem();
			// With no last item the previous lastId is sent again.
			if (lastItem != null)
			{
				lastId = String.valueOf(((AccountInvitationDto) lastItem).getId());
			}

			taskToExecute.execute(lastId);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
