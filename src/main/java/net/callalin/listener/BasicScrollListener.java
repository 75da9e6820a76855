/*
 * Shared endless-scroll logic: onScroll calls the subclass's executeScrollTask when the last row
 * shows, and subclasses keep the paging key in lastId and the load task in taskToExecute.
 */
package net.callalin.listener;

import android.os.AsyncTask;
import android.widget.AbsListView;

import net.callalin.util.Logger;

public abstract class BasicScrollListener
		implements AbsListView.OnScrollListener
{
	private int		visibleThreshold	= 0;
	protected String			lastId				= "0";
	private int		previousTotal		= 0;
	private boolean	loading				= true;
	protected AsyncTask taskToExecute;

	public BasicScrollListener(AsyncTask taskToExecute)
	{
		this.taskToExecute = taskToExecute;
	}

	public void onScroll(AbsListView view
			, int firstVisibleItem
			, int visibleItemCount
			, int totalItemCount)

	{
		try
		{
			if (loading)
			{
				if (totalItemCount > previousTotal)
				{
					loading = false;
					previousTotal = totalItemCount;
				}
			}

			// Example: 20 items, 8 visible and first 12 give 20 - 8 <= 12 + 0, so a load fires; no
			// other fires until the item count exceeds the 20 recorded above.
			if (!loading
					&& ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)))
			{
				executeScrollTask(view);
				loading = true;
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}

	public abstract void executeScrollTask(AbsListView view);

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}
}
