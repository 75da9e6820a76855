/*
 * Backs a friend-picker list in which each row shows a friend's name, profile image and a check
 * box. Ticking a row, or clicking it, adds or removes that friend's id and name in two lists the
 * caller passes in. searchFriends keeps every friend given to upDateEntries, and mEntries holds
 * the rows now shown, which filter rebuilds from searchFriends. The invited ids and names are the
 * caller's own lists, so the caller sees each change as it happens. Ids already in the invited
 * list show as ticked when their rows are drawn.
 */
package net.callalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.callalin.R;
import net.callalin.dto.FriendDto;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class InteractiveArrayAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<FriendDto> mEntries;
	/**
	 * Ids of ticked friends: the caller's list, changed in place by addCheckedItem.
	 */
	private ArrayList<String> friendsInvited ;  
	/**
	 * Every friend loaded so far, the source that filter copies from.
	 */
	private ArrayList<FriendDto> searchFriends;
	private ImageLoader imageLoader ; 
	
	/**
	 * Names of ticked friends, added and removed alongside friendsInvited by addCheckedItem.
	 */
	private ArrayList<String> names  ; 

	public InteractiveArrayAdapter(Context my_context , ArrayList<String> friendsInvited , ArrayList<String> names ,ImageLoader imageLoader) {
		try {
			mLayoutInflater = (LayoutInflater) my_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (mEntries == null) {
				mEntries = new ArrayList<FriendDto>();
			}
			mContext = my_context ; 
			this.friendsInvited = friendsInvited ; 
			this.searchFriends = new ArrayList<FriendDto>();
			// mEntries was just created, so searchFriends starts empty and friends arrive only
			// through upDateEntries.
			this.searchFriends.addAll(mEntries) ; 
			this.names = names ; 
			this.imageLoader = imageLoader; 
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final FriendDto friendDto = mEntries.get(position);

			RelativeLayout relativeLayout = (RelativeLayout)mLayoutInflater.inflate(R.layout.friend_item, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) relativeLayout.findViewById(R.id.label);
			viewHolder.checkbox = (CheckBox) relativeLayout.findViewById(R.id.check);
			viewHolder.accountImage = (ImageView) relativeLayout.findViewById(R.id.image);
			viewHolder.text.setText(friendDto.getValue());
			// The friend id must parse as a long; if it does not, the exception is logged and the
			// row comes back null.
			imageLoader.displayImage(StringUtil.loadProfileImagePath(Long.parseLong(friendDto.getId()), friendDto.getImageId()) ,viewHolder.accountImage);

			boolean isChecked = false ; 
			// The box is ticked before the listeners below are attached, so drawing a row does not
			// call addCheckedItem.
			for(String id: friendsInvited){
				isChecked = friendDto.getId().equals(id) ;
				if(isChecked){
					viewHolder.checkbox.setChecked(isChecked) ;
					break ; 
				}
			}

			relativeLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					boolean isChecked = viewHolder.checkbox.isChecked() ; 
					// setChecked fires the check box listener, which calls addCheckedItem with the
					// same value; the contains checks there make this second call change nothing.
					viewHolder.checkbox.setChecked(!isChecked) ;
					addCheckedItem(!isChecked,  friendDto.getId() , friendDto.getValue()) ; 
				}

			}) ; 

			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					addCheckedItem(isChecked, friendDto.getId() , friendDto.getValue()) ; 
				}
			});
			return relativeLayout;
		} catch (Exception x) {
			Logger.error(x);
		}
		return null ; 
	}

	static class ViewHolder {
		protected TextView text;
		protected CheckBox checkbox;
		protected ImageView accountImage;
	}
	
	/**
	 * Adds the id and name when ticked and removes them when unticked. An id already present is
	 * not added twice, and an absent one is not removed. Names are removed by value, so if two
	 * ticked friends share a name, the first match in names is the one removed.
	 */
	public void addCheckedItem(boolean isChecked , String selectedId , String selectedName ){
		try{
			if(isChecked){ 
				if(!friendsInvited.contains(selectedId)){
					friendsInvited.add(selectedId) ; 
					names.add(selectedName) ; 
				}
			}else{
				if(friendsInvited.contains(selectedId)){
					friendsInvited.remove(selectedId) ; 
					names.remove(selectedName) ; 
				}
			}
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}

	public ArrayList<FriendDto> getmEntries() {
		try{
			return mEntries;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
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
	public FriendDto getItem(int position) {
		try{
			return mEntries.get(position);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	/**
	 * The last friend loaded, whatever the filter shows. On an empty list the index is -1. The
	 * exception is logged and null is returned.
	 */
	public Object getLastItem() {
		try{
			return searchFriends.get(searchFriends.size() - 1);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getMyContext() {
		try{
			return mContext;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}


	public void upDateEntries(ArrayList<FriendDto> entries) {
		try{
			mEntries.addAll(entries);
			// Both lists grow, so new friends are shown even if they do not match the current
			// filter text, until filter runs again.
			searchFriends.addAll(entries) ; 
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}
	
	public void filter(String charText) {
		try{
			// A null text throws here, before mEntries is cleared, so the shown rows stay as they
			// were.
			charText = charText.toLowerCase(Locale.getDefault());
			mEntries.clear();
			if (charText.length() == 0) {
				mEntries.addAll(searchFriends);
			}else{
				for (FriendDto friendDto: searchFriends) {
					// The match ignores case and looks for a substring: the text "an" keeps
					// "Daniel" and "ANNA".
					if (friendDto.getValue().toLowerCase(Locale.getDefault()).contains(charText)) {
						mEntries.add(friendDto);
					}
				}
			}
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}

}
