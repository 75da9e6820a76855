/*
 * Fills comment rows and wires the comment input box of a comment list. drawComment copies one
 * CommentDto into a row view: author image through the application-wide image loader, author name,
 * creation time and comment text. drawCommentArea attaches an Enter-key listener and a post-button
 * listener to the input box, and both lead to postComment, which starts a PostCommentTask with the
 * given adapter and then clears the box. Each public method catches and logs any exception and
 * returns the view it was given, so a failure mid-draw leaves a partly filled view instead of
 * throwing.
 */
package net.callalin.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.callalin.R;
import net.callalin.adapter.CommentListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.CommentDto;
import net.callalin.task.PostCommentTask;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

@SuppressLint("SimpleDateFormat")
public class CommentService {
	
	public static View drawComment(CommentDto commentDto, final String parentUrl, View rowView, final CommentListAdapter commentListAdapter, int position) {
		try {		
			// The row's id is getaId narrowed by intValue; a null id throws here, and the catch
			// below then returns the row with none of its fields filled.
			rowView.setId(commentDto.getaId().intValue());
			
			final ImageView performerImage = (ImageView) rowView.findViewById(R.id.cmtPerformerImg);
		    final TextView performerText = (TextView) rowView.findViewById(R.id.cmtPerformerName);
		    final TextView timeText = (TextView) rowView.findViewById(R.id.cmtTimeTxt);
		    final TextView commentText = (TextView) rowView.findViewById(R.id.cmtText);			
		    
		    String performerImageSrc = commentDto.getiSrc();
		    
		    // The image source goes through StringUtil.removeFirstSlash and is appended to the
		    // base URL; the shared image loader sets the ImageView itself once the image has
		    // loaded.
		    ApplicationManager.getImageLoader().displayImage(WebViewAndRestUrls.getBaseUrl() + StringUtil.removeFirstSlash(performerImageSrc),performerImage);
		    
		    String performerName = commentDto.getaName();
		    performerText.setText(performerName);
		    
		    final Date ctime = commentDto.getCtime();
		    // The pattern gives a two-digit month, day and four-digit year, then hours on a
		    // 24-hour clock and minutes, in the device's default time zone. A null ctime makes
		    // format throw, so the comment text is left unset.
		    DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            timeText.setText(df.format(ctime));
		    
		    String message = commentDto.getComment();
		    // An empty message hides the text view; the text is still set on it afterwards.
		    if(StringUtil.isEmpty(message)) commentText.setVisibility(View.GONE); 
		    commentText.setText(message);
		}catch(Exception ex) {
			Logger.error(ex);
		}		
		
		return rowView;
	}
	
	public static View drawCommentArea(final String hash, final String url,View view, final CommentListAdapter commentListAdapter){
		try{
			final EditText commentText = (EditText)view.findViewById(R.id.cmtTxt);
			
			// Only an ACTION_DOWN of the Enter key posts. Returning true consumes that event, so
			// no newline reaches the box, while the matching ACTION_UP and every other key return
			// false and reach the EditText as usual.
			commentText.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consumed = false;
					
					if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN) {
						postComment(hash, url, commentListAdapter, commentText, v.getContext());
						consumed = true;
					}
					
					return consumed;
				}
			});
			
			// The button takes the same path as the Enter key, so both ways of posting behave the
			// same.
			final Button postComent = (Button)view.findViewById(R.id.cmtPostBtn);
			postComent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					postComment(hash, url, commentListAdapter, commentText, view.getContext());				
				}
			});
			
		}catch(Exception ex) {
			Logger.error(ex);
		}
		
		return view;
	}

	/**
	 * The text is read into the task's arguments before the box is cleared, so clearing cannot
	 * change what is posted. An empty box still starts a task.
	 */
	private static void postComment(String hash, String url,
			final CommentListAdapter commentListAdapter,
			EditText commentText, Context context) {
		//execute the task
		PostCommentTask commentTask = new PostCommentTask(commentListAdapter);
		// Arguments go in this order: hash, typed text, an empty string, page url.
		commentTask.execute(hash, commentText.getText().toString(), "", url);
		
		//reset the comment box so the user can enter another comment
		commentText.setText("");
		// The hint is set again from resources so the empty box shows the prompt for the next
		// comment.
		commentText.setHint(context.getString(R.string.write_comment_hint));
	}

}
