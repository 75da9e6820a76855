/*
 * Backs a grid or list of photos: it binds each photo's image and opens a full view of that photo
 * when the image is tapped. getView reuses convertView when one is given and inflates a new item
 * only when it is null.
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

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.activity.ViewPhotoActivity;
import net.callalin.dto.PhotoDto;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class LoadPhotoListAdapter extends BaseAdapter {
	private Context myContext;
	private ArrayList<PhotoDto> mEntries = new ArrayList<PhotoDto>();
	/**
	 * Set lazily inside getView the first time a view must be inflated.
	 */
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageLoader ; 
 
	public LoadPhotoListAdapter(Context parentContext, ImageLoader imageLoader ) {
		try {
			myContext = parentContext ; 
			this.imageLoader = imageLoader; 
		} catch (Exception x) {
			Logger.error(x);
		}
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
			return mEntries.get(getCount() - 1);
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<PhotoDto> getmEntries() {
		try{
			return mEntries;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout photoViewItem = (LinearLayout) convertView;
		try {
			final PhotoDto photoDto = mEntries.get(position);
			if (photoViewItem == null) {
			    mLayoutInflater = LayoutInflater.from(myContext);
			    // Inflated with no parent, so the item is not attached here; the list attaches it
			    // once it is returned.
			    photoViewItem = (LinearLayout) mLayoutInflater.inflate(R.layout.photo_view_item, null);
			}
			// a recycled view is bound again to the photo at this position
		    ImageView image = (ImageView)photoViewItem.findViewById(R.id.image);
			imageLoader.displayImage(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(photoDto.getPath()), image);
		    // The listener is replaced on each bind, so a recycled view opens the photo it now
		    // shows, not the one it held before.
		    image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(myContext, ViewPhotoActivity.class);
					Bundle bundle = new Bundle();
					// The whole PhotoDto is passed under "photo"; putSerializable accepts it
					// because PhotoDto is Serializable.
					bundle.putSerializable("photo", photoDto);
					intent.putExtras(bundle);
					myContext.startActivity(intent);
				}
			}) ; 
		} catch (Exception x) {
			Logger.error(x);
		}
		// If binding fails, the returned view is whatever existed so far: null, a freshly inflated
		// empty item, or a recycled one still showing its earlier photo.
		return photoViewItem;
	}

	public Context getMyContext() {
		try{
			return myContext;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}

	public void upDateEntries(ArrayList<PhotoDto> entries) {
		try{
			mEntries.addAll(entries);
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}

}
