/*
 * Shows inbox messages in a full-width list window without a title. onCreate binds an
 * InboxListAdapter, starts one LoadInboxTask on it, and gives the scroll listener a second
 * LoadInboxTask on the same adapter. A button opens the full inbox page in WebViewActivity, while
 * the close image or a touch outside the window finishes the activity. startProgres, stopProgres
 * and showEmptyMessage are public so code outside the activity can call them.
 */
package net.callalin.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.adapter.InboxListAdapter;
import net.callalin.common.MyProgressDialog;
import net.callalin.listener.InboxScrollListener;
import net.callalin.task.LoadInboxTask;
import net.callalin.util.Logger;
import net.callalin.util.WebViewAndRestUrls;

public class InboxActivity extends ListActivity {

	TextView textView;
	/**
	 * Counts startProgres calls; only the first call shows the dialog.
	 */
	int count = 0;

	public void startProgres() {

		try {
			if (count == 0)
				MyProgressDialog.show(this, true);
			count = count + 1;
		} catch (Throwable x) {
			Logger.error(x);
		}

	}

	public void stopProgres() {
		try {
			MyProgressDialog.dismissDialog();
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	/**
	 * Shows the inbox as a full-width, untitled list and starts loading it.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			// Must come before setContentView, because Android refuses window features once
			// content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.inbox);
			ViewGroup.LayoutParams params = this.getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			// The width change on the attributes takes effect only when the attributes are set
			// back on the window.
			this.getWindow().setAttributes((WindowManager.LayoutParams) params);
			InboxListAdapter adapter = new InboxListAdapter(this);
			setListAdapter(adapter);
			// The listener gets its own task instance, apart from the one run below; an AsyncTask
			// instance can execute only once.
			getListView().setOnScrollListener(new InboxScrollListener(new LoadInboxTask(adapter)));
			new LoadInboxTask(adapter).execute();  
			Button allInbox = (Button) findViewById(R.id.seeAllBtn);
			allInbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent inboxWebViewIntent = new Intent(InboxActivity.this, WebViewActivity.class); 
					Bundle bundle = new Bundle();
					bundle.putString("url",WebViewAndRestUrls.getWebViewMessageInbox());
					inboxWebViewIntent.putExtras(bundle);
					startActivity(inboxWebViewIntent);
				}

			}); 

			ImageView closeImg = (ImageView) findViewById(R.id.closeImg); 
			closeImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish(); 

				}
			});

			textView = (TextView) findViewById(R.id.empty);
			// Hidden at start; showEmptyMessage reveals it and makes it the list's empty view.
			textView.setVisibility(View.GONE);
		} catch (Throwable x) {
			Logger.error(x);
		}

	}

	/**
	 * No Inbox message
	 */

	public void showEmptyMessage() {
		try {
			getListView().setEmptyView(textView);
			textView.setVisibility(View.VISIBLE);
		} catch (Throwable x) {
			Logger.error(x);
		}

	}

	/**
	 * Finishes the activity when the user touches outside its window.
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		boolean bReturn = false;
		try{
			// An outside touch returns true so the event counts as handled; other events go to the
			// default handling.
			if(MotionEvent.ACTION_OUTSIDE == event.getAction()) {
				finish();
				bReturn = true;
			} else {
				bReturn = super.onTouchEvent(event);
			}
		} catch (Throwable x) {
			Logger.error(x);
		}
		return bReturn; 
	} 


}
