/*
 * Shows the full notification list below the shared header. onCreate builds a
 * NotificationListAdapter flagged for all notifications, runs one LoadNotificationTask for the
 * first load and hands a second instance to the scroll listener for later loads. Progress is shown
 * and hidden through the shared MyProgressDialog.
 */
package net.callalin.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import net.callalin.R;
import net.callalin.adapter.NotificationListAdapter;
import net.callalin.common.MyProgressDialog;
import net.callalin.listener.NotificationScrollListener;
import net.callalin.service.HeaderService;
import net.callalin.task.LoadNotificationTask;
import net.callalin.util.Logger;

public class AllNotificationActivity extends ListActivity {


	public  void startProgres() {
		
		try{
				// There is no call counter here, so the dialog is shown on every call.
				MyProgressDialog.show(this, true);
			
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
	public void stopProgres() {
		
		try{
			MyProgressDialog.dismissDialog();
		}catch (Throwable x) {
			Logger.error(x);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		try{
		super.onCreate(icicle);
		setContentView(R.layout.notification);	
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		HeaderService.loadHeader(headerLayout);
		NotificationListAdapter adapter = new NotificationListAdapter(this);
	    adapter.setAllNotification(true);
	    setListAdapter(adapter);
		getListView().setOnScrollListener(new NotificationScrollListener(new LoadNotificationTask(adapter)));
		new LoadNotificationTask(adapter).execute();
		
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
}
