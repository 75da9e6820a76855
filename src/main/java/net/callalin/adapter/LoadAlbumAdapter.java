/*
 * Backs a list of photo albums, with one row per album showing its cover image, name and photo
 * count. Clicking a row opens that album's photos. A long press on an album the current account
 * owns hands the adapter, the album and its position to the hosting AlbumsActivity, then opens
 * that activity's context menu. Albums are appended with upDateEntries and removed by position
 * with deleteEntry.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.activity.AlbumsActivity;
import net.callalin.activity.PhotosActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.PhotoAlbumDto;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class LoadAlbumAdapter extends BaseAdapter {
	private Context myContext;
	private ArrayList<PhotoAlbumDto> mEntries = new ArrayList<PhotoAlbumDto>();
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader;
	/**
	 * Held for callers; getGroupId reports "0" while it is unset.
	 */
	private String groupId ; 

	public LoadAlbumAdapter(Context context , ImageLoader imageLoader) {
		try {
			myContext = context;
			mLayoutInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imageLoader = imageLoader; 
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the list redraws only when the caller triggers it.
	 */
	public void clearAll() {
		mEntries.clear();
	}

	public int getCount() {
		try{
			return mEntries.size();
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return 0 ; 
	}

	public Object getItem(int position) {
		try{
			return mEntries.get(position);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	public Object getLastItem() {
		try{
			// An empty list asks for index -1; the exception is logged and null is returned.
			return mEntries.get(getCount() - 1);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<PhotoAlbumDto> getmEntries() {
		try{
			return mEntries;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final PhotoAlbumDto photoAlbumDto = mEntries.get(position);
			// A new row is inflated on every call; convertView is not reused.
			LinearLayout albumViewItem = (LinearLayout)mLayoutInflater.inflate(R.layout.album_view_item, parent, false);
			TextView title  = (TextView) albumViewItem.findViewById(R.id.title);
			TextView count  = (TextView) albumViewItem.findViewById(R.id.count);
			ImageView image = (ImageView)albumViewItem.findViewById(R.id.image);
			imageLoader.displayImage(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(photoAlbumDto.getPhotoPath()), image);
			title.setText(photoAlbumDto.getName());
			count.setText(String.valueOf(photoAlbumDto.getPhotosCount()));
			albumViewItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), PhotosActivity.class);
					Bundle bundle = new Bundle();
					// The album id is passed as text while the account id stays a long, so the
					// receiving activity must read each one with the matching getter.
					bundle.putString("alb", String.valueOf(photoAlbumDto.getId()));
					bundle.putLong("aId", photoAlbumDto.getAccountId());
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);
				}
			});
			// only the owner of the album gets the context menu
			if(photoAlbumDto.getAccountId() == ApplicationManager.getId()){
				
				final LinearLayout itemView = albumViewItem ; 
				albumViewItem.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View arg0) {
							// myContext must be an AlbumsActivity. The listener runs later,
							// outside getView's try, so any other context throws
							// ClassCastException out of the handler.
							final AlbumsActivity albumsActivity = (AlbumsActivity)myContext ; 
								// The activity keeps the adapter, album and position so that its
								// context-menu selection can be applied to this row.
								albumsActivity.setAdapter(LoadAlbumAdapter.this) ;
								albumsActivity.setAlbumDto(photoAlbumDto);
								albumsActivity.setPosition(position);
						albumsActivity.registerForContextMenu(itemView);
						albumsActivity.openContextMenu(itemView);
						// Returning true consumes the long press, so the click listener does not
						// also open the album.
						return true ; 
					}
				}) ;
			}
			return albumViewItem; 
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


	public void upDateEntries(ArrayList<PhotoAlbumDto> entries) {
		try{
			mEntries.addAll(entries);
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}

	public void deleteEntry(int position) {
		try{
			// Removes by index, using the int overload of remove; an out-of-range position is
			// logged and nothing changes.
			mEntries.remove(position);
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}

	public String getGroupId() {
		return groupId != null ? groupId : "0" ; 
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId ; 
	}

}
