/*
 * Backs the news feed list: entries are appended with upDateEntries, and each row is a freshly
 * inflated item that NewsFeedService.drawPost fills from its StreamDto and returns.
 */
package net.callalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.dto.StreamDto;
import net.callalin.service.NewsFeedService;
import net.callalin.util.Logger;

public class NewsFeedListAdapter  extends BaseAdapter {
	private Context myContext;
	private ArrayList<StreamDto> mEntries = new ArrayList<StreamDto>();
	private LayoutInflater mLayoutInflater;

	public NewsFeedListAdapter(Context parentContext) {
		try {
			myContext = parentContext; 
			mLayoutInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	@Override
	public int getCount() {
		try{
			return mEntries.size();
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return 0 ; 
	}

	@Override
	public Object getItem(int position) {
		try{
			return mEntries.get(position);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	/**
	 * An empty list asks for index -1; the exception is logged and null is returned.
	 */
	public Object getLastItem() {
		try{
			return mEntries.get(getCount() - 1);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<StreamDto> getmEntries() {
		try{
			return mEntries;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final StreamDto streamDto  = mEntries.get(position);
			LinearLayout newsFeedViewItem = (LinearLayout)mLayoutInflater.inflate(R.layout.newsfeed_view_item, parent, false);
			// Whatever drawPost returns becomes the row; if it throws, the exception is logged and
			// null is returned.
			return NewsFeedService.drawPost(streamDto,	newsFeedViewItem);
		} catch (Exception x) {
			 Logger.error(x);
		}
		return null ; 
	}

	public Context getMyContext() {
		try{
			return myContext;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	/**
	 * Entries are only appended; nothing here clears or removes them.
	 */
	public void upDateEntries(ArrayList<StreamDto> entries) {
		try{
			mEntries.addAll(entries);
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}
 
}
