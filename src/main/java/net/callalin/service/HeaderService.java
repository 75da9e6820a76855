/*
 * Drives the three header buttons for messages, notifications and friend requests, and the count
 * badges on them. loadHeader builds one BadgeView per button into static fields, shows the counts
 * kept in ApplicationManager, and sends clicks on both a button and its badge to one handler per
 * kind. Each handler opens that kind's activity, sets its stored count to zero, hides its badge
 * and resets ApplicationManager's notification-task counter. Because the badges are static, the
 * handlers act on the badges of whichever header loadHeader built last.
 */
package net.callalin.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.callalin.R;
import net.callalin.activity.InboxActivity;
import net.callalin.activity.IncomingRequestActivity;
import net.callalin.activity.NotificationActivity;
import net.callalin.common.ApplicationManager;
import net.callalin.structure.BadgeView;
import net.callalin.util.Logger;

public class HeaderService {
	/**
	 * Replaced on every loadHeader call and read by the click handlers.
	 */
	private static BadgeView messageBadge;
	private static BadgeView notificationBadge;
	private static BadgeView friendRequestBadge;
	
	public static View loadHeader(View view) {
		try {			
			Context context = view.getContext();
			
		    //view message
		    final ImageView messageBtn = (ImageView) view.findViewById(R.id.msgBtn);
		    messageBadge = new BadgeView(context, messageBtn);
		    
		    //Load performer notification
		    final ImageView notificationBtn = (ImageView) view.findViewById(R.id.notifBtn);
		    notificationBadge = new BadgeView(context, notificationBtn);
		    
		    //Load performer friend request
		    final ImageView friendRequestBtn = (ImageView) view.findViewById(R.id.frBtn);
		    friendRequestBadge = new BadgeView(context, friendRequestBtn);
		    
		    //Update badge counts
		    updateCounts(context, messageBtn, notificationBtn, friendRequestBtn);
	        
	        messageBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onMessageClick(view);
				}
			});
	
	        notificationBtn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					onNotificationClick(view);
				}
			});
	
	        friendRequestBtn.setOnClickListener(new View.OnClickListener() {
	                 
				@Override
				public void onClick(View view) {
					onFriendRequestClick(view);
				}
			});   
		}catch(Exception ex) {
			Logger.error(ex);
		}
		
		return view;
	}

	/**
	 * A badge gets text, a listener and is shown only when its count is above zero; for example a
	 * stored message count of 3 shows "3" on the message badge. A count of zero or less leaves
	 * that badge untouched.
	 */
	private static void updateCounts(final Context context,
			final ImageView messageBtn, final ImageView notificationBtn,
			final ImageView friendRequestBtn) {
		try {							
			Logger.debug("ApplicationManager.getHeaderMessageCount() :"
					+ApplicationManager.getHeaderMessageCount());
			Logger.debug("ApplicationManager.getHeaderNotificationCount() :"
					+ApplicationManager.getHeaderNotificationCount());
			Logger.debug("ApplicationManager.getHeaderFriendRequestCount() :"
					+ApplicationManager.getHeaderFriendRequestCount());

			//Activate badge message
			if(ApplicationManager.getHeaderMessageCount() > 0) {
				messageBadge.setText(String.valueOf(ApplicationManager.getHeaderMessageCount()));
			 	// A click that lands on the badge opens the same screen and resets the same count
			 	// as a click on the button beneath it.
			 	messageBadge.setOnClickListener(new View.OnClickListener() {

			 		@Override
					public void onClick(View view) {
						onMessageClick(view);
					}
				});
				messageBadge.show();
			 }
			
			//Activate badge notification
			if(ApplicationManager.getHeaderNotificationCount() > 0) {
				notificationBadge.setText(String.valueOf(ApplicationManager.getHeaderNotificationCount()));
	  			notificationBadge.setOnClickListener(new View.OnClickListener() {

	  				@Override
					public void onClick(View view) {
						onNotificationClick(view);
					}
				});
	  			notificationBadge.show();
			 }
	  
			//Activate badge friendRequest
			if(ApplicationManager.getHeaderFriendRequestCount() > 0) {
				friendRequestBadge.setText(String.valueOf(ApplicationManager.getHeaderFriendRequestCount()));
				friendRequestBadge.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onFriendRequestClick(view);
					}
				});
				friendRequestBadge.show();
			 }
		}catch(Exception ex) {
			Logger.error(ex);
		}
	}
	
	/**
	 * The activity is started before the count is reset, so if starting it throws, the stored
	 * count and badge stay as they were.
	 */
	private static void onMessageClick(View view) {
		try {
			Intent i = new Intent(view.getContext(), InboxActivity.class);
			view.getContext().startActivity(i);
			ApplicationManager.setHeaderMessageCount(0);
			messageBadge.setText("0");
			messageBadge.hide();
			// Each of the three handlers resets this counter to zero, whichever kind was clicked.
			ApplicationManager.setNumberOfCallNotificationTask(0);
		}catch(Exception ex) {
			Logger.error(ex);
		}
	}
	
	private static void onFriendRequestClick(View view) {
		try {
			Intent i = new Intent(view.getContext(), IncomingRequestActivity.class);
			view.getContext().startActivity(i);
			ApplicationManager.setHeaderFriendRequestCount(0);
			friendRequestBadge.setText("0");
			friendRequestBadge.hide();
			ApplicationManager.setNumberOfCallNotificationTask(0);
		}catch(Exception ex) {
			Logger.error(ex);
		}
	}
	
	private static void onNotificationClick(View view) {
		try {
			Intent i = new Intent(view.getContext(), NotificationActivity.class);
			view.getContext().startActivity(i);
			ApplicationManager.setHeaderNotificationCount(0);
			notificationBadge.setText("0");
			notificationBadge.hide();
			ApplicationManager.setNumberOfCallNotificationTask(0);
		}catch(Exception ex) {
			Logger.error(ex);
		}
	}
	
}
