/*
 * Shows FriendDto values as single-text rows inflated from the layout id passed to the
 * constructor. The list given to the constructor is held both here and by the ArrayAdapter base,
 * so upDateEntries refills that same list in place rather than replacing it.
 */
package net.callalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.dto.FriendDto;
import net.callalin.util.Logger;

public class FriendListAdapter extends ArrayAdapter<FriendDto> {

    /**
     * Same list object passed to super and owned by the caller, so the caller sees every change
     * made by upDateEntries.
     */
    private ArrayList<FriendDto> mEntries;
    private LayoutInflater mLayoutInflater;
    private Context myContext;
    private int totalCounts;
    /**
     * Row layout id; its root must be a TextView, since getView casts the inflated view to one.
     */
    private int viewResourceId;


    public FriendListAdapter(Context context,int textViewResourceId,
	    ArrayList<FriendDto> mEntries) {
	super(context, textViewResourceId, mEntries);
	try {
	    this.myContext=context;
	    this.mEntries=mEntries;
	    this.viewResourceId=textViewResourceId;
	   
	}
	catch (Exception x) {
	    Logger.error(x);
	}
    }

    @Override
    public int getCount() {
	int count = 0;
	try {
	    count = mEntries.size();
	}
	catch (Exception x) {
	    Logger.error(x);
	}
	return count;
    }

    @Override
    public FriendDto getItem(int position) {
	FriendDto item = null;
	try {
	    item = mEntries.get(position);
	}
	catch (Exception x) {
	    Logger.error(x);
	}
	return item;
    }

    public Object getLastItem() {
	Object item = null;
	try {
	    item = mEntries.get(getCount()-1);
	}
	catch (Exception x) {
	    Logger.error(x);
	}
	return item;
    }

    @Override
    public long getItemId(int position) {
	// The position is the id, so ids move when the list is refilled.
	return position;
    }

    public ArrayList<FriendDto> getmEntries() {
	ArrayList<FriendDto> mEntries = null;
	try {
	    mEntries = this.mEntries;
	}
	catch (Exception x) {
	    Logger.error(x);
	}
	return mEntries;
    }


    /**
     * @return the totalCounts
     */
    public int getTotalCounts() {
	int totalCounts = 0;
	try {
	    totalCounts = this.totalCounts;
	}
	catch (Exception x) {
	    Logger.error(x);
	}
	return totalCounts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	TextView item=null;
	try {
	    FriendDto friendDto=mEntries.get(position);

	    // The inflater is fetched again on every call, from the context held by the ArrayAdapter
	    // base.
	    mLayoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Inflated with no parent, so the layout's root layout parameters are not applied;
	    // convertView is not reused.
	    item=(TextView)mLayoutInflater.inflate(this.viewResourceId, null);
	    item.setText(friendDto.getValue());
	     

	}
	catch (Exception x) {
	    Logger.error(x);
	    item = null;
	}
	return item;
    }

    /**
     * @return the myContext
     */
    public Context getMyContext() {
	Context myContext = null;
	try {
	    myContext = this.myContext;
	}
	catch (Exception x) {
	    Logger.error(x);
	}
	return myContext;
    }

    public void upDateEntries(ArrayList<FriendDto> entries) {
	try {
	    // Cleared and refilled rather than reassigned, so the base ArrayAdapter keeps pointing at
	    // current data. If entries is this same list, clear empties it first and the list ends up
	    // empty.
	    mEntries.clear();
	    mEntries.addAll(entries);
	    notifyDataSetChanged();
	}
	catch (Exception x) {
	    Logger.error(x);
	}
    }



}
