/*
 * Builds the news feed screen for CaActivity by inflating the layout and attaching a
 * NewsFeedListAdapter to the list. One LoadNewsFeedTask starts the first load. A second task on
 * the same adapter goes to the scroll listener, so both fill the one adapter. On any error the
 * view returned is null.
 */
package net.callalin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.adapter.NewsFeedListAdapter;
import net.callalin.listener.NewsFeedScrollListener;
import net.callalin.task.LoadNewsFeedTask;
import net.callalin.util.Logger;

public class NewsFeedActivity extends CaActivity {	
	
	/**
	 * Left empty, like stopProgres, so progress calls have no effect on this screen.
	 */
	public void startProgres() {

	}

	public void stopProgres() {

	}

	@Override
	public View initView(Bundle savedInstanceState) {
		View view;
		try {
			view = LayoutInflater.from(this).inflate(R.layout.newsfeed, null);
			NewsFeedListAdapter adapter = new NewsFeedListAdapter(this);
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new NewsFeedScrollListener(
					new LoadNewsFeedTask(adapter)));
			new LoadNewsFeedTask(adapter).execute();
		} catch (Throwable x) {
			Logger.error(x);
			view = null;
		}
		return view;
	}
}
