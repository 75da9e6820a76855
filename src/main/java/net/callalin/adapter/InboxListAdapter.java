/*
 * Lists MobileSecureMessage items in rows inflated from inbox_view_item, each showing the sender's
 * picture and name, the subject and the body. Pages are appended through upDateEntries, which also
 * stores the lastTime value that getLastTime hands back. Tapping a row opens WebViewActivity with
 * a "url" extra made from the web-view message base plus the message id.
 */
package net.callalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.MobileSecureMessage;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class InboxListAdapter extends BaseAdapter {

    /**
     * Grows only by appending in upDateEntries; nothing here removes or clears entries.
     */
    private ArrayList<MobileSecureMessage> mEntries = new ArrayList<MobileSecureMessage>();
    private LayoutInflater mLayoutInflater;
    private Context myContext;
    /**
     * Whatever value the last upDateEntries call passed; 0 before the first call.
     */
    private long lastTime;

    public InboxListAdapter(Context context) {
	super();
	try {
	    this.myContext = context;
	    this.mLayoutInflater = (LayoutInflater) myContext
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	} catch (Exception x) {
	    Logger.error(x);
	}
    }

    /**
     * @return the lastTime
     */
    public long getLastTime() {
	return lastTime;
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
	    // On an empty list the index is -1, get throws, and null is returned after logging.
	    item = mEntries.get(getCount() - 1);
	} catch (Exception x) {
	    Logger.error(x);
	}
	return item;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    public ArrayList<MobileSecureMessage> getmEntries() {
	ArrayList<MobileSecureMessage> mEntries = null;
	try {
	    mEntries = this.mEntries;
	} catch (Exception x) {
	    Logger.error(x);
	}
	return mEntries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	RelativeLayout itemView = null;
	try {
	    final MobileSecureMessage message = mEntries.get(position);

	    // A new row is inflated for each call; convertView is not reused.
	    itemView = (RelativeLayout) mLayoutInflater.inflate(
		    R.layout.inbox_view_item, parent, false);

	    ImageView userImg = (ImageView) itemView.findViewById(R.id.userImg);
	    TextView userName = (TextView) itemView.findViewById(R.id.userName);
	    TextView subject = (TextView) itemView.findViewById(R.id.subject);
	    TextView body = (TextView) itemView.findViewById(R.id.body);

	    // A message whose creator is missing is shown without a sender.
	    if (message.getCreator() != null) {
		// The image path is built from the creator's id and image id and handed to the
		// application's shared image loader.
		ApplicationManager.getImageLoader().displayImage(
			StringUtil.loadProfileImagePath(message
				.getCreator().getId(), message
				.getCreator().getImageId()), userImg);

		userName.setText(message.getCreator().getName());
	    }
	    subject.setText(message.getSubject());
	    body.setText(message.getMessage());
	    
	    itemView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) {
		    Intent i = new Intent(myContext, WebViewActivity.class);
		    Bundle b = new Bundle();
		    // The message id is appended directly to the base; for id 57 the URL is the base
		    // followed by "57", with no separator added here.
		    b.putString("url", WebViewAndRestUrls.getWebViewMessage()+message.getId());
		    i.putExtras(b);
		    myContext.startActivity(i);
		    
		}
	    });

	} catch (Exception x) {
	    Logger.error(x);
	    // A row that failed to build is returned as null.
	    itemView = null;
	}
	return itemView;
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

    public void upDateEntries(ArrayList<MobileSecureMessage> entries, long lastTime) {
	try {
	    // New entries go after the existing ones, and lastTime is replaced even when entries is
	    // empty.
	    mEntries.addAll(entries);
	    this.lastTime=lastTime;
	    notifyDataSetChanged();
	} catch (Exception x) {
	    Logger.error(x);
	}
    }

}
