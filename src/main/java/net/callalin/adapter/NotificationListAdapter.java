/*
 * Backs the notification list. Each row shows the last performer's profile image, the notification
 * text rendered from HTML and its creation time, and a tap opens the notification's action URL in
 * WebViewActivity. upDateEntries appends a batch and records a time value the caller supplies,
 * which getLastTime hands back. getTokenList is a static helper that turns a quoted,
 * comma-separated string into its parts.
 */
package net.callalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.callalin.R;
import net.callalin.activity.WebViewActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.NotificationDto;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class NotificationListAdapter extends BaseAdapter  {
	private Context myContext;
	private ArrayList<NotificationDto> mEntries = new ArrayList<NotificationDto>();
	private LayoutInflater mLayoutInflater;
	/**
	 * The three characters quote, comma, quote that sit between tokens in the string getTokenList
	 * splits.
	 */
	public static final String TOKENS_DELIMITER = "\",\"" ; 
	/**
	 * Set only by upDateEntries; it stays zero until the first batch arrives.
	 */
	private long lastTime ; 
	private boolean allNotification ; 

	public NotificationListAdapter(Context parentContext) {
		try {
			myContext = parentContext ; 
			mLayoutInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception x) {
			Logger.error(x);
		}
	}
	
	public long getLastTime() {
		try{
			return lastTime;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return 0 ; 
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

	public ArrayList<NotificationDto> getmEntries() {
		try{
			return mEntries;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return null ; 
	}
	
	public boolean isAllNotification() {
		try{
			return allNotification;
		}catch(Exception x){
			Logger.error(x) ; 
		}
		return false ; 
	}

	public void setAllNotification(boolean allNotification) {
		try{
			this.allNotification = allNotification;
		}catch(Exception x){
			Logger.error(x) ; 
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final NotificationDto notificationDto = mEntries.get(position);
			LinearLayout notificationViewItem = (LinearLayout)mLayoutInflater.inflate(R.layout.notification_view_item, parent, false);
			ImageView lastPerformerImg = (ImageView)notificationViewItem.findViewById(R.id.lastPerformerImg);
			TextView notificationContent  =  (TextView) notificationViewItem.findViewById(R.id.notificationCnt);
			TextView timeTxt  =  (TextView) notificationViewItem.findViewById(R.id.timeTxt);
			// Builds the profile image path from the last performer's id and image id, then loads
			// it through the shared image loader.
			ApplicationManager.getImageLoader().displayImage(StringUtil.loadProfileImagePath(notificationDto.getLastAccountToViewDto().getId(), notificationDto.getLastAccountToViewDto().getImageId()), lastPerformerImg);
			// Html.fromHtml turns the template's markup into styled text instead of showing the
			// tags.
			notificationContent.setText(Html.fromHtml(notificationDto.getFinalTemplate()));
			Date ctime = notificationDto.getCtime() ; 
			// Month first with a 24-hour clock, in the device's default locale; a null ctime makes
			// format throw, and the row comes back null.
			DateFormat dateFormat  = new SimpleDateFormat("MM/dd/yyyy HH:mm" , Locale.getDefault()) ; 
			timeTxt.setText(dateFormat.format(ctime));
			notificationViewItem.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(myContext, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", notificationDto.getActionUrl());
					intent.putExtras(bundle);
					myContext.startActivity(intent);
				}
			}) ; 
			
			return notificationViewItem; 
		} catch (Exception x) {
			Logger.error(x);
		}
		return null ; 
	}
	
	// strips the outer quotes and splits on the "," separators
	public static String[] getTokenList(String tokens){ 
		// The first and last characters are dropped whatever they are: "a","b" becomes a","b,
		// which splits into a and b. A null string, or one shorter than two characters, makes this
		// throw, and null is returned; exactly two characters give one empty token. The delimiter
		// is read as a regex, but it holds no special characters.
		String [] tokenList = null ; 
		try{
			int lastIndex = tokens.length() - 1 ; 
			String text = tokens.substring(1, lastIndex);
			tokenList  =  text.split(TOKENS_DELIMITER);
		}catch(Exception x){
			Logger.error(x) ; 
		} 
		return tokenList ; 
	}

	public Context getMyContext() {
		return myContext;
	}

	/**
	 * lastTime is overwritten by each batch and is not compared with the earlier value.
	 */
	public void upDateEntries(ArrayList<NotificationDto> entries , long lastTime) { 
		try{
			mEntries.addAll(entries);
			this.lastTime = lastTime ; 
			notifyDataSetChanged();
		}catch(Exception x){
			Logger.error(x) ; 
		}
	} 
}
