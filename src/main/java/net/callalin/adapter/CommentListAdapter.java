/*
 * Backs a comment list with an in-memory list, inflating a new row per position and letting
 * CommentService.drawComment fill it. Older pages arrive through upDateEntries and go to the
 * front, a newly posted comment goes to the end, and deleteEntry removes by index; each change
 * calls notifyDataSetChanged. After a page is prepended, totalCounts is compared with the loaded
 * count to show or hide the host activity's see-more button. Most methods catch and log any
 * exception and return a default such as 0 or null instead of throwing.
 */
package net.callalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.activity.CommentsActivity;
import net.callalin.activity.NewsFeedItemActivity;
import net.callalin.dto.CommentDto;
import net.callalin.service.CommentService;
import net.callalin.util.Logger;

/**
 * Adapter for a comment list. Row clicks open a context menu when the context is a
 * CommentsActivity. totalCounts is set when the adapter is built, follows the comments posted and
 * deleted here, and decides whether "see more" is shown.
 */
public class CommentListAdapter extends BaseAdapter {

	 /**
	  * Kept oldest first: upDateEntries inserts pages at index 0 and new comments are appended, so
	  * getLastItem reads the newest one.
	  */
	 private ArrayList<CommentDto> mEntries = new ArrayList<CommentDto>();
	 private LayoutInflater mLayoutInflater;
	 /**
	  * The host's concrete type decides which see-more button is toggled and whether a row click
	  * opens a menu.
	  */
	 private Context myContext;
	 /**
	  * Handed unchanged to drawComment for every row; it stays null until setParentUrl is called.
	  */
	 private String parentUrl;
	 /**
	  * Total number of comments, loaded or not; it is compared with getCount() to decide whether
	  * more can be fetched.
	  */
	 private int totalCounts;

	 

	    public CommentListAdapter(Context context,int totalCounts) {
	        super();
	        try {
			this.myContext = context;
			// If this fails the inflater stays null, and every getView call then logs and returns
			// null.
			this.mLayoutInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.totalCounts=totalCounts;
	        } catch (Exception x) {
	            Logger.error(x);
	        }
	    }

	    /**
	     * @return the parentUrl
	     */
	    public String getParentUrl() {
		String ParentUrl = null;
		try {
		    ParentUrl = parentUrl;
		}
		catch (Exception x) {
		    Logger.error(x);
		}
		return ParentUrl;
	    }

	    /**
	     * @param ParentUrl
	     *            the parentUrl to set
	     */
	    public void setParentUrl(String ParentUrl) {
		try {
		    this.parentUrl = ParentUrl;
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
	    public Object getItem(int position) {
		Object item = null;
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
		    // On an empty list the index is -1, get throws, and the error is logged and null is
		    // returned.
		    item = mEntries.get(getCount()-1);
		}
		catch (Exception x) {
		    Logger.error(x);
		}
		return item;
	    }

	    @Override
	    public long getItemId(int position) {
		// The position is the id, so ids shift whenever a page is prepended or a row is deleted.
		return position;
	    }

	    public ArrayList<CommentDto> getmEntries() {
		ArrayList<CommentDto> mEntries = null;
		try {
		    // Returns the live list rather than a copy, so a caller that changes it must call
		    // notifyDataSetChanged itself.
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
	    public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout itemView = null;
		try {
		    final CommentDto commentDto=mEntries.get(position);

		    // convertView is not reused; a fresh row is inflated each time, with parent used only
		    // for layout parameters.
		    itemView=(RelativeLayout)mLayoutInflater.inflate(R.layout.comment_view_item,parent,false);
		    
		    // drawComment receives this adapter and the position, and the view it returns becomes
		    // the row.
		    itemView=(RelativeLayout)CommentService.drawComment(commentDto,parentUrl,itemView,this,position);

		   
		    // Kept in a final local so the click listener can register and open the menu on this
		    // row.
		    final RelativeLayout rowView=itemView;
		    
		  //on click open the comment context menu
		    itemView.setOnClickListener(new View.OnClickListener() {

		        @Override
			public void onClick(View v) {
			    // Only CommentsActivity has the comment menu.
			    if(!(myContext instanceof CommentsActivity)){
				return;
			    }
			    CommentsActivity currentActivity=(CommentsActivity)myContext;
			    // The activity is given the comment and its bound position before the menu opens,
			    // so the menu handler knows which row was tapped.
			    currentActivity.setCommentDto(commentDto);
			    currentActivity.setPosition(position);
				// Rows are new views on every getView, so the row is registered for the context
				// menu at each click.
				currentActivity.registerForContextMenu(rowView);
				currentActivity.openContextMenu(rowView);
			}
		    });

		}
		catch (Exception x) {
		    Logger.error(x);
		    // A row that failed to build is returned to the list view as null.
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
		}
		catch (Exception x) {
		    Logger.error(x);
		}
		return myContext;
	    }

	    public void upDateEntries(ArrayList<CommentDto> entries) {
		try {
		    // Example: 10 loaded and totalCounts 25; prepending 10 older ones gives 20, fewer than
		    // 25, so the button shows, and a last page of 5 gives 25 and hides it.
		    mEntries.addAll(0,entries);
		    notifyDataSetChanged();
		    if(getTotalCounts()>getCount()){
			// Only NewsFeedItemActivity and CommentsActivity hosts are updated; any other context
			// gets no button change.
			if(getMyContext() instanceof NewsFeedItemActivity){
			    ((NewsFeedItemActivity )getMyContext()).showSeeMoreBtn();
			}else if(getMyContext() instanceof CommentsActivity){
			    ((CommentsActivity )getMyContext()).showSeeMoreBtn();
			}
		    }else{
			if(getMyContext() instanceof NewsFeedItemActivity){
			    ((NewsFeedItemActivity )getMyContext()).hideSeeMoreBtn();
			}else if(getMyContext() instanceof CommentsActivity){
			    ((CommentsActivity )getMyContext()).hideSeeMoreBtn();
			}
		    }
		    
		}
		catch (Exception x) {
		    Logger.error(x);
		}
	    }
	    /**
	     * update entries with one comment
	     * @param commentDto
	     */
	    public void updateEntriesWithNewComment(CommentDto commentDto){
		try {
		    // A new comment is appended at the end and counts in totalCounts too.
		    mEntries.add(commentDto);
		    totalCounts++;
		    notifyDataSetChanged();
		}
		catch (Exception x) {
		    Logger.error(x);
		}
	    }
	    
	    public void deleteEntry(int position){
		try {
		    mEntries.remove(position);
		    // If the position is out of range, remove throws before this line, so totalCounts is
		    // not decremented.
		    totalCounts--;
		    notifyDataSetChanged();
		}
		catch (Exception x) {
		    Logger.error(x);
		}
	    }


	}
