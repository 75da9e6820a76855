package net.callalin.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.callalin.R;
import net.callalin.activity.NewsFeedItemActivity;
import net.callalin.activity.ShareStatusActivity;
import net.callalin.adapter.CommentListAdapter;
import net.callalin.dto.AccountDto;
import net.callalin.dto.StreamDto;
import net.callalin.task.LikeUnlikeTask;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

/**
 * Draws news-feed entries into row views. Every image is fetched and decoded inside these methods,
 * before they return.
 */
public class NewsFeedService {
	
	/**
	 * Fills a full post row: author, time, text, tags, counts, media, and action buttons. The
	 * outer catch means a failure leaves the row partly filled but still returned.
	 */
	public static View drawPost(final StreamDto streamDto, View view) {
		try {						
			String url = WebViewAndRestUrls.getBaseUrl();
			 
		    final ImageView performerImage = (ImageView) view.findViewById(R.id.performerImage);
		    final TextView performerText = (TextView) view.findViewById(R.id.performerName);
		    final TextView timeText = (TextView) view.findViewById(R.id.time);
		    final TextView messageText = (TextView) view.findViewById(R.id.msg);
		    final ImageView uploadedImage = (ImageView) view.findViewById(R.id.uploadedImage);		    		    
		    
		    final ImageView thumbImage = (ImageView) view.findViewById(R.id.thumb);
		    final TextView nameText = (TextView) view.findViewById(R.id.name);
		    final TextView descriptionText = (TextView) view.findViewById(R.id.description);		     
		    final LinearLayout taggedLinear = (LinearLayout) view.findViewById(R.id.tagged);
		    
		    final TextView likesText = (TextView) view.findViewById(R.id.likes);
		    final TextView sharesText = (TextView) view.findViewById(R.id.shares);
		    final TextView commentsText = (TextView) view.findViewById(R.id.comments);
		    
			//load performer image and upload bitmap
		    String performerImageSrc = streamDto.getStreamPerformer().getImageId();
		    try {
		    // Example: performer id 42 with image id "abc" gives base +
		    // "files/Account/profile_album/42/abc-157.jpg". A failed load is logged and the rest
		    // of the row is still drawn.
		    URL newurl = new URL(url+"files/Account/profile_album/"+streamDto.getStreamPerformer().getId()+"/"+performerImageSrc+"-157.jpg"); 
            Bitmap icon_bmp = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
            performerImage.setImageBitmap(icon_bmp);
		    }catch(Exception e){
		      Log.d("Download Images",e.getMessage());
		    }
		  
		    String performerName = streamDto.getStreamPerformer().getName();
		    performerText.setText(performerName);
		    
		    Date ctime = streamDto.getCtime();
		    DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		    timeText.setText(df.format(ctime));
		    
		    String message = streamDto.getMessage();
		    if(StringUtil.isEmpty(message)) messageText.setVisibility(View.GONE); 
		    messageText.setText(message);

		    String name = streamDto.getName();
		    if(StringUtil.isEmpty(name)) nameText.setVisibility(View.GONE); 
		    nameText.setText(name);
		    
		    List<AccountDto> taggedInAccountIds = streamDto.getTaggedInIds();
		    // A null or empty tag list hides the tag area. Otherwise one text view per tagged
		    // account is appended to it.
		    if(taggedInAccountIds!=null && !taggedInAccountIds.isEmpty()) {
		    	for(AccountDto accountDto : taggedInAccountIds) {
		    		final TextView taggedInText = new TextView(view.getContext());
		    		taggedInText.setText(accountDto.getName());
		    		
		    		taggedInText.setOnClickListener(new View.OnClickListener() {			
		    						
		    			@Override
		    			public void onClick(View v) {
		    			}
		    		});
		    		
		    		taggedLinear.addView(taggedInText);
		    	}
		    	taggedLinear.setVisibility(View.VISIBLE);
		    } else
		    	taggedLinear.setVisibility(View.GONE);	    	

		    String description = streamDto.getDescription();
		    if(StringUtil.isEmpty(description)) descriptionText.setVisibility(View.GONE); 
		    descriptionText.setText(description);

    		// Counts are shown as plain "N likes", "N shares" and "N comments", with no singular
    		// form.
    		int likes = streamDto.getLikes();
    		likesText.setText(likes+" likes");
    		int shares = streamDto.getShares();
    		sharesText.setText(shares+" shares");
    		int comments = streamDto.getComments();
    		commentsText.setText(comments+" comments");
		    
		    String mediaType = streamDto.getMediaType();
		    String media = streamDto.getMedia();
		    Bitmap bitmap = null;
		    
		    // With no media type, both image views are hidden. A video shows its thumbnail in the
		    // thumb view. "SI_Image" uses the large image view, and every other type uses the
		    // thumb.
		    if(StringUtil.isNotEmpty(mediaType)) {		    				    	
		    	try {					    		
		    		if(mediaType.equalsIgnoreCase("video")) {
		    			uploadedImage.setVisibility(android.view.View.GONE);
		    			
		    			// The media string is used as the video id in the YouTube thumbnail URL.
		    			URL newurl = new URL("http://img.youtube.com/vi/" + media +"/1.jpg"); 
		    			bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
		    			thumbImage.setImageBitmap(bitmap);
		    		} else {
		    			// Example: "/files/a/pic.png" becomes "/files/a/pic-350.jpg". Media with
		    			// no dot, or with its only dot at index 0, falls back to the default blank
		    			// image.
		    			if(StringUtil.isNotEmpty(media) && media.lastIndexOf('.')>0) {
		    				String replacement = media.substring(media.lastIndexOf('.'));		    				
		    				media = media.substring(0, media.lastIndexOf(replacement)) + "-350.jpg";
		    			} else {		    		
		    				media = "/files/default/blank.jpg";
		    			}
		    			
		    			// Media that already holds the full base URL is reduced to a path, so the
		    			// base is not added twice.
		    			media = media.startsWith(url) ? media.replace(url,"") : media;
		    			URL newurl = new URL(url+StringUtil.removeFirstSlash(media));			                    			
	                	bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
	                	if(mediaType.equalsIgnoreCase("SI_Image")) {
	                		thumbImage.setVisibility(android.view.View.GONE);
	                	    uploadedImage.setImageBitmap(bitmap);
	                	} else {
	                		uploadedImage.setVisibility(android.view.View.GONE);
	                		thumbImage.setImageBitmap(bitmap);
	                	}
		    		}			    		
		    	}catch(Exception e){
				    Log.d("Download Images",e.getMessage());
				    uploadedImage.setVisibility(android.view.View.GONE);
				    thumbImage.setVisibility(android.view.View.GONE);
				  }
		    } else {
		    	uploadedImage.setVisibility(android.view.View.GONE);
		    	thumbImage.setVisibility(android.view.View.GONE);
		    }
		    
		    final Button likeBtn = (Button) view.findViewById(R.id.likeBtn);
		    final Button unlikeBtn = (Button) view.findViewById(R.id.unlikeBtn);
		    // The row always starts in the "not liked" state, with only the like button visible.
		    unlikeBtn.setVisibility(View.GONE);
		    final Button shareBtn = (Button) view.findViewById(R.id.shareBtn);
		    final Button commentBtn = (Button) view.findViewById(R.id.commentBtn);

		    likeBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// A fresh adapter, not tied to any list shown here, is built only to construct
					// the task.
					LikeUnlikeTask likeTask = new LikeUnlikeTask(new CommentListAdapter(v.getContext(), 0));
					likeTask.execute("likePost", String.valueOf(streamDto.getId()), String.valueOf(streamDto.getTableId()), "/profile/stream/"+streamDto.getId());
					likeBtn.setVisibility(View.GONE);
					unlikeBtn.setVisibility(View.VISIBLE);
					// The like count in the DTO and its label are changed locally, not from any
					// server reply.
					streamDto.setLikes(streamDto.getLikes() + 1);
					likesText.setText(streamDto.getLikes()+" likes");
				}
			});
		    
		    unlikeBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					LikeUnlikeTask likeTask = new LikeUnlikeTask(new CommentListAdapter(v.getContext(), 0));
					likeTask.execute("unlikePost", String.valueOf(streamDto.getId()), String.valueOf(streamDto.getTableId()), "/profile/stream/"+streamDto.getId());
					likeBtn.setVisibility(View.VISIBLE);
					unlikeBtn.setVisibility(View.GONE);
					// Mirrors the like handler: swaps the buttons back and lowers the local count
					// by one.
					streamDto.setLikes(streamDto.getLikes() - 1);
					likesText.setText(streamDto.getLikes()+" likes");
				}
			});
		    
		    shareBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), ShareStatusActivity.class);
					Bundle bundle = new Bundle();
					// The share screen shares the post's hash and its page.
					bundle.putString("q", streamDto.getHash());
					bundle.putString("url", "/profile/stream/" + streamDto.getId());
					intent.putExtras(bundle);				
					v.getContext().startActivity(intent);
				}
			});
		    
		    commentBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), NewsFeedItemActivity.class);
					Bundle bundle = new Bundle();
					// The comment screen reads the post from the same "streamDto" key.
					bundle.putSerializable("streamDto", streamDto);
					intent.putExtras(bundle);				
					v.getContext().startActivity(intent);					
				}
			});
		    
		}catch(Exception ex) {
			Logger.error(ex);
		}
		
		return view;
	}
	
	/**
	 * Draws a post as shared content: only name, text and media are shown. Author, time, tags,
	 * counts and action buttons are hidden.
	 */
	public static View drawSharePost(final StreamDto streamDto, View rowView) {
		try {
					
			final String url = WebViewAndRestUrls.getBaseUrl();
		    ImageView performerImage = (ImageView) rowView.findViewById(R.id.performerImage);
		    performerImage.setVisibility(View.GONE);
		    
		    TextView performerText = (TextView) rowView.findViewById(R.id.performerName);
		    performerText.setVisibility(View.GONE);
		    
		    TextView timeText = (TextView) rowView.findViewById(R.id.time);
		    timeText.setVisibility(View.GONE);
		    
		    TextView messageText = (TextView) rowView.findViewById(R.id.msg);
		    messageText.setVisibility(View.GONE);
		    
		    ImageView uploadedImage = (ImageView) rowView.findViewById(R.id.uploadedImage);
		    uploadedImage.setVisibility(View.GONE);
		    
		    ImageView thumbImage = (ImageView) rowView.findViewById(R.id.thumb);
		    TextView nameText = (TextView) rowView.findViewById(R.id.name);
		    TextView descriptionText = (TextView) rowView.findViewById(R.id.description);	
		    LinearLayout taggedLinear = (LinearLayout) rowView.findViewById(R.id.tagged);
		    taggedLinear.setVisibility(View.GONE);	
		    
		    LinearLayout countsBarLinear = (LinearLayout) rowView.findViewById(R.id.countsBar);
		    countsBarLinear.setVisibility(View.GONE);	
		    
		    LinearLayout actionsBarLinear = (LinearLayout) rowView.findViewById(R.id.actionsBar);
		    actionsBarLinear.setVisibility(View.GONE);	
		   	     
		    String name = streamDto.getName();
		    if(StringUtil.isEmpty(name)) nameText.setVisibility(View.GONE); 
		    nameText.setText(name);
		    
		    // Here the post message fills the description view, not the DTO's description field.
		    String description = streamDto.getMessage();
		    if(StringUtil.isEmpty(description)) descriptionText.setVisibility(View.GONE); 
		    descriptionText.setText(description);
		    
		    String mediaType = streamDto.getMediaType();
		    String media = streamDto.getMedia();
		    Bitmap bitmap = null;
		    
		    // Same media rules as drawPost, except every non-video type goes to the thumb view,
		    // since the large image view is hidden above.
		    if(StringUtil.isNotEmpty(mediaType)) {
		    	try {					    		
		    		if(mediaType.equalsIgnoreCase("video")) {
		    			URL newurl = new URL("http://img.youtube.com/vi/" + media +"/1.jpg"); 
		    			bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
		    			thumbImage.setImageBitmap(bitmap);
		    		} else {
		    			if(StringUtil.isNotEmpty(media) && media.lastIndexOf('.')>0) {
		    				String replacement = media.substring(media.lastIndexOf('.'));
		    				media = media.substring(0, media.lastIndexOf(replacement)) + "-350.jpg";
		    			} else {		    		
		    				media = "/files/default/blank.jpg";
		    			}
		    			media = media.startsWith(url) ? media.replace(url,"") : media;
		    			URL newurl = new URL(url+StringUtil.removeFirstSlash(media));
		                	bitmap = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
		                	thumbImage.setImageBitmap(bitmap);
		    		}			    		
		    	}catch(Exception e){
				    Log.d("Download Images",e.getMessage());
				    thumbImage.setVisibility(View.GONE);
				  }
		    } else {		    	
		    	thumbImage.setVisibility(View.GONE);
		    }
			  
			
		}catch(Exception ex) {
			Logger.error(ex);
		}
		
		return rowView;
	}
}
