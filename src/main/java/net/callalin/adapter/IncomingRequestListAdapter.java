/*
 * Lists incoming invitations, each row showing the sender's picture and name with accept, reject
 * and block buttons. Every tap builds a new IncomingFriendRequestActionsTask holding this adapter
 * and the row's position, and runs it with an action word and the sender's id as strings. New
 * invitations are appended by upDateEntries.
 */
package net.callalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.AccountInvitationDto;
import net.callalin.task.IncomingFriendRequestActionsTask;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class IncomingRequestListAdapter extends BaseAdapter {

    /**
     * Appended to by upDateEntries and shrunk by deleteEntry; the index in this list is the
     * position handed to each task.
     */
    private ArrayList<AccountInvitationDto> mEntries = new ArrayList<AccountInvitationDto>();
    private LayoutInflater mLayoutInflater;
    private Context myContext;
    private long lastId;

    public IncomingRequestListAdapter(Context context) {
	super();
	try {
	    this.myContext = context;
	    this.mLayoutInflater = (LayoutInflater) myContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	} catch (Exception x) {
	    Logger.error(x);
	}
    }

    @Override
    public int getCount() {
	int count = 0;
	try {
	    count = mEntries.size();
	} catch (Exception x) {
	    Logger.error(x);
	}
	return count;
    }

    @Override
    public Object getItem(int position) {
	Object item = null;
	try {
	    item = mEntries.get(position);
	} catch (Exception x) {
	    Logger.error(x);
	}
	return item;
    }

    public Object getLastItem() {
	Object item = null;
	try {
	    item = mEntries.get(getCount() - 1);
	} catch (Exception x) {
	    Logger.error(x);
	}
	return item;
    }

    @Override
    public long getItemId(int position) {
	// The position is the id, so ids shift after deleteEntry.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	LinearLayout itemView = null;
	try {
	    // Final so the three click listeners can read the sender's id.
	    final AccountInvitationDto accountInvitationDto = mEntries
		    .get(position);

	    // A new row is inflated for each call; convertView is not reused.
	    itemView = (LinearLayout) mLayoutInflater.inflate(
		    R.layout.incoming_req_view_item, parent, false);

	    ImageView userImg = (ImageView) itemView.findViewById(R.id.userImg);
	    TextView userName = (TextView) itemView.findViewById(R.id.userName);
	    Button accept = (Button) itemView.findViewById(R.id.acceptBtn);
	    Button reject = (Button) itemView.findViewById(R.id.rejectBtn);
	    Button block = (Button) itemView.findViewById(R.id.blockBtn);
	    
	    // The sender comes from getFromAccountDto; if it is null the call throws, is logged, and
	    // the row is returned as null.
	    ApplicationManager.getImageLoader().displayImage(StringUtil.loadProfileImagePath(accountInvitationDto.getFromAccountDto().getId(), accountInvitationDto.getFromAccountDto().getImageId()), userImg);

	    userName.setText(accountInvitationDto.getFromAccountDto().getName());
	    
	    accept.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    // Task arguments are the action word then the sender's id as a string, for example
		    // {"accept", "42"}.
		    newActionsTask(position).execute(new String[] { "accept",accountInvitationDto.getFromAccountDto().getId() + "" });
		}
	    });
	    
	    reject.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    // The reject button sends the action word "cancel".
		    newActionsTask(position).execute(new String[] { "cancel",accountInvitationDto.getFromAccountDto().getId() + "" });
		}
	    });
	    
	    block.setOnClickListener(new View.OnClickListener() {

	    @Override
		public void onClick(View arg0) {
		    // Block sends "block" with the same sender-id argument as the other two buttons.
		    newActionsTask(position).execute(new String[] { "block",accountInvitationDto.getFromAccountDto().getId() + "" });
		}
	    });
	    

	} catch (Exception x) {
	    Logger.error(x);
	    itemView = null;
	}
	return itemView;
    }

    /**
     * A task runs only once, so each tap gets a new one. It is given the row's position when it was
     * bound; a deleteEntry with this index removes that row.
     */
    private IncomingFriendRequestActionsTask newActionsTask(int position) {
	// The task gets this adapter so it can act on the list.
	IncomingFriendRequestActionsTask actionsTask = new IncomingFriendRequestActionsTask(this);
	actionsTask.setPosition(position);
	return actionsTask;
    }

    /**
     * @return the myContext
     */
    public Context getMyContext() {
	Context myContext = null;
	try {
	    myContext = this.myContext;
	} catch (Exception x) {
	    Logger.error(x);
	}
	return myContext;
    }

    /**
     * @return the lastId
     */
    public long getLastId() {
	long lastId = 0;
	try {
	    lastId = this.lastId;
	} catch (Exception x) {
	    Logger.error(x);
	}
	return lastId;
    }

    /**
     * @return the mEntries
     */
    public ArrayList<AccountInvitationDto> getmEntries() {
	ArrayList<AccountInvitationDto> mEntries = null;
	try {
	    mEntries = this.mEntries;
	} catch (Exception x) {
	    Logger.error(x);
	}
	return mEntries;
    }

    public void upDateEntries(ArrayList<AccountInvitationDto> entries) {
	try {
	    // New invitations are appended after the existing ones.
	    mEntries.addAll(entries);
	    notifyDataSetChanged();
	} catch (Exception x) {
	    Logger.error(x);
	}
    }
    
    public void deleteEntry(int position){
	try {
	    // Removing index 2 shifts every later entry down by one; rows are redrawn with their new
	    // positions after notifyDataSetChanged.
	    mEntries.remove(position);
	    notifyDataSetChanged();
	} catch (Exception x) {
	    Logger.error(x);
	}
    }

}
