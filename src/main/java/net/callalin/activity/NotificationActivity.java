/*
 * Shows notifications in a full-width window with no title bar. The window closes via the close
 * image or a touch outside it. A NotificationListAdapter, set not to show all notifications, is
 * filled by one LoadNotificationTask now and by another through the scroll listener. See all opens
 * WebViewActivity on the all-notifications url. The empty message starts hidden until
 * showEmptyMessage runs.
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
import net.callalin.adapter.NotificationListAdapter;
import net.callalin.common.MyProgressDialog;
import net.callalin.listener.NotificationScrollListener;
import net.callalin.task.LoadNotificationTask;
import net.callalin.util.Logger;
import net.callalin.util.WebViewAndRestUrls;

public class NotificationActivity extends ListActivity {

	TextView textView;
	/**
	 * Counts startProgres calls. The dialog is shown only while the count is still 0, and
	 * stopProgres does not reset it.
	 */
	int count =0;

	public void startProgres() {
		try {
			if(count==0){
				MyProgressDialog.show(this, true);
			}
			count++;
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

	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.notification);
			textView = (TextView) findViewById(R.id.empty);
			textView.setVisibility(View.GONE);

			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;

			getWindow().setAttributes(params);

			NotificationListAdapter adapter = new NotificationListAdapter(
					this);
			adapter.setAllNotification(false);
			setListAdapter(adapter);
			getListView().setOnScrollListener(
					new NotificationScrollListener(new LoadNotificationTask(
							adapter)));
			new LoadNotificationTask(adapter).execute();

			Button seeAll = (Button) findViewById(R.id.seeAllBtn);
			seeAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(NotificationActivity.this,
							WebViewActivity.class);
					Bundle b = new Bundle();
					b.putString("url",
							WebViewAndRestUrls.getWebViewAllNotifications());
					i.putExtras(b);
					startActivity(i);
				}
			});

			ImageView closeImg = (ImageView) findViewById(R.id.closeImg);
			closeImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	/**
	 * Sets the text as the list's empty view and makes it visible, undoing the hiding done in
	 * onCreate.
	 */
	public void showEmptyMessage() {
		try {
			getListView().setEmptyView(textView);
			textView.setVisibility(View.VISIBLE);
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag=false;
		try {
		  // ACTION_OUTSIDE closes the activity and counts as handled, while other touches go to
		  // the default handler. If anything throws, false is returned.
		  if(MotionEvent.ACTION_OUTSIDE == event.getAction()) {
				  finish();
				  flag=true;
		  }else{
			  flag = super.onTouchEvent(event);
		  }
		} catch (Throwable x) {
			Logger.error(x);
		}
		return flag;
	}

}
