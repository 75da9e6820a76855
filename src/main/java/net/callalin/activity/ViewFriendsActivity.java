/*
 * Lets the user pick friends from a searchable, incrementally loaded list that starts with the ids
 * and names passed in by the caller. When done, it either sends invitations for a group or event
 * entity or hands the selection back as the activity result. The same two lists are given to the
 * adapter, so doneButtonClicked reads whatever state they hold when the button is pressed. A
 * LoadAllFriendsTask fills the adapter from "0" in onCreate, and the scroll listener holds its own
 * task for later loads.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.callalin.R;
import net.callalin.adapter.InteractiveArrayAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.listener.AllFriendsScrollListener;
import net.callalin.task.GroupEventInviteFriendsTask;
import net.callalin.task.LoadAllFriendsTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class ViewFriendsActivity  extends Activity {
	
	/**
	 * Ids of the selected people, replaced by the caller's "peopleWillBeThere" list when one is
	 * sent.
	 */
	ArrayList<String> friendsInvited = new ArrayList<String>();
	/**
	 * Names kept alongside friendsInvited; they are only read from the extras together with the
	 * ids, so a caller must send both at once.
	 */
	ArrayList<String> names = new ArrayList<String>();
	private String type;
	private String entityId;
	/**
	 * Set only in message mode; it decides whether names are returned with the ids.
	 */
	private boolean sendMessage = false;
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	public void onCreate(Bundle icicle) {
	    try {
		    super.onCreate(icicle);
		    setContentView(R.layout.view_friends);
		    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		    
		    Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if(extras.getStringArrayList("peopleWillBeThere") != null){
					friendsInvited = extras.getStringArrayList("peopleWillBeThere");
					names = extras.getStringArrayList("names");
				}
				// The status flag is checked first, so sendMessage stays false whenever
				// isCommingFromStatus is true.
				if(extras.getBoolean("isCommingFromStatus")){
					TextView header = (TextView)findViewById(R.id.selectPeopleInvited);
					header.setText(getResources().getString(R.string.tag_friends));
				} else if(extras.getBoolean("sendMessage")){
					TextView header = (TextView)findViewById(R.id.selectPeopleInvited);
					header.setText(R.string.recipients);
					sendMessage = true;
				}
				
				// Both values are kept only when both are non-empty; otherwise both stay null and
				// doneButtonClicked takes the return-result branch.
				if(StringUtil.isNotEmpty(extras.getString("type")) && StringUtil.isNotEmpty(extras.getString("entityId"))){
					type = extras.getString("type");
					entityId = extras.getString("entityId");
				}
			}
			final InteractiveArrayAdapter adapter = new InteractiveArrayAdapter(this, friendsInvited, names, imageLoader);
		    final ListView listview = (ListView) findViewById(R.id.list);
		    final EditText search = (EditText)findViewById(R.id.search);
		    // Filtering runs after each edit on the whole lowercased text, so clearing the box
		    // passes "" to the adapter.
		    search.addTextChangedListener(new TextWatcher() {
		        @Override
		        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		        }
		        @Override
		        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		        }
		        @Override
		        public void afterTextChanged(Editable arg0) {
		            // filter your list from your input
		            String text = search.getText().toString().toLowerCase(Locale.getDefault());
		            adapter.filter(text);
		        }
		    });
		    
		    listview.setAdapter(adapter);
		    // The scroll listener gets its own LoadAllFriendsTask because an AsyncTask instance
		    // can be executed only once.
		    listview.setOnScrollListener(new AllFriendsScrollListener(new LoadAllFriendsTask(adapter)));
			LoadAllFriendsTask task = new LoadAllFriendsTask(adapter);
			task.execute("0");
	    } catch (Throwable x) {
			// Any failure during setup is logged and the activity stays open with whatever was
			// already built.
			Logger.error(x);
	    }
	}
	
	public void doneButtonClicked(View view){
		try {
			// Invite mode: the selection goes to the server and the activity is not finished here.
			if(StringUtil.isNotEmpty(type) && StringUtil.isNotEmpty(entityId)) {
				GroupEventInviteFriendsTask task = new GroupEventInviteFriendsTask();
				task.setApplicationContext(this);
				StringBuilder ids = new StringBuilder();
				// Ids are joined with a trailing comma, e.g. ["4","9"] becomes "4,9,".
				for(String friendInvited : friendsInvited)
					ids.append(friendInvited).append(",");
				task.execute(type, entityId, ids.toString());
			} else {
				
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("peopleWillBeThere", friendsInvited);
				// Names go back only in message mode; otherwise the caller receives only the ids.
				if(sendMessage)
					b.putStringArrayList("names", names);
				returnIntent.putExtras(b);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		} catch (Throwable x) {
			Logger.error(x);
	    }
	}
	
}
