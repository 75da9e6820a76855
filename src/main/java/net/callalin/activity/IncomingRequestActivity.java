/*
 * Shows incoming requests in a full-width list window without a title. onCreate binds an
 * IncomingRequestListAdapter and runs a LoadIncomingRequestTask on it. The scroll listener
 * receives a second task bound to the same adapter. The see-all button opens the full request page
 * in WebViewActivity, while the close image or a touch outside the window finishes the activity.
 * startProgres, stopProgres and showEmptyMessage are public so callers outside the activity can
 * drive the progress dialog and the empty message.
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
import net.callalin.adapter.IncomingRequestListAdapter;
import net.callalin.common.MyProgressDialog;
import net.callalin.listener.IncomingRequestScrollListener;
import net.callalin.task.LoadIncomingRequestTask;
import net.callalin.util.Logger;
import net.callalin.util.WebViewAndRestUrls;

public class IncomingRequestActivity extends ListActivity{


	TextView textView ;
	/**
	 * Counts startProgres calls so that only the first shows the progress dialog; stopProgres
	 * dismisses the dialog without changing the count.
	 */
	int count = 0 ;

	public void startProgres(){

		try{
			if(count ==0)
				MyProgressDialog.show(this, true);
			count = count +1 ;
		}catch(Throwable x){
			Logger.error(x);

		}

	}

	public void stopProgres(){
		try{
			MyProgressDialog.dismissDialog();
		}catch(Throwable x){
			Logger.error(x);

		}
	}


	/**
	 * Shows the incoming requests as a full-width, untitled list and starts loading them.
	 */
	@Override
	public void onCreate(Bundle icicle){
		try{
			super.onCreate(icicle);
			// Must precede setContentView; Android rejects window feature requests once content is
			// set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.incoming_req);
			ViewGroup.LayoutParams params = this.getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			// Writing the attributes back is what applies the full width; changing the object
			// alone does nothing visible.
			this.getWindow().setAttributes((WindowManager.LayoutParams) params);
			IncomingRequestListAdapter incomingRequestListAdapter = new IncomingRequestListAdapter(this); 
			setListAdapter(incomingRequestListAdapter);
			// A separate task instance goes to the scroll listener, since an AsyncTask instance
			// can run only once and another one is started on the next line.
			getListView().setOnScrollListener(new IncomingRequestScrollListener(new LoadIncomingRequestTask(incomingRequestListAdapter)));
			new LoadIncomingRequestTask(incomingRequestListAdapter).execute();
			Button allRequests = (Button) findViewById(R.id.seeAllBtn);
			allRequests.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent requestsWebViewIntent = new Intent(IncomingRequestActivity.this, WebViewActivity.class); 
					Bundle bundle = new Bundle();
					bundle.putString("url",WebViewAndRestUrls.getWebViewIncomingRequests());
					requestsWebViewIntent.putExtras(bundle);
					startActivity(requestsWebViewIntent);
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
			// Kept hidden until showEmptyMessage makes it the list's empty view and shows it.
			textView.setVisibility(View.GONE);
		}catch(Throwable x){
			Logger.error(x);
		}
	}

	/**
	 * No Incoming Request Message.
	 */

	public void showEmptyMessage(){
		try{
			getListView().setEmptyView(textView);
			textView.setVisibility(View.VISIBLE);
		}catch(Throwable x){
			Logger.error(x);
		}
	}

	/**
	 * Finishes the activity when the user touches outside its window.
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		boolean bReturn = false ;
		try{
			// For a touch outside the window the activity finishes and true is returned; every
			// other event uses the default handling.
			if(MotionEvent.ACTION_OUTSIDE == event.getAction()) {
				finish();
				bReturn=true ;
			} else {
				bReturn = super.onTouchEvent(event);
			}
		}catch(Throwable x){
			Logger.error(x);
		}
		return bReturn ; 
	} 


}// End of Incoming Request Activity
