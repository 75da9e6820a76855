/*
 * Shows the comments of one item in a window widened to full size and handles like, unlike and
 * delete on a chosen comment. onCreate takes the item either from a serialized "photo" extra or
 * from the "parentUrl", "commentCount" and "hash" extras, draws the comment input area, then loads
 * comments through LoadCommentTask; the see-more button loads again from a comment id. Code
 * outside this class must call setCommentDto and setPosition before the context menu opens. The
 * menu methods read those fields and pass the comment hash and parentUrl to LikeUnlikeTask.
 */
package net.callalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.adapter.CommentListAdapter;
import net.callalin.common.MyProgressDialog;
import net.callalin.dto.CommentDto;
import net.callalin.dto.PhotoDto;
import net.callalin.service.CommentService;
import net.callalin.task.LikeUnlikeTask;
import net.callalin.task.LoadCommentTask;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;

public class CommentsActivity extends Activity {
	private CommentListAdapter commentListAdapter;
	private TextView empty;
	private String parentUrl;
	private CommentDto commentDto;
	private int position;
	private String hash;
	private int commentCounts;
	private ListView listView;
	private Button seeMoreBtn;
	int count = 0;
	@Override
	public void onCreate(Bundle icicle) {
		try{
			super.onCreate(icicle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.comments_list);
			// The window attributes are widened to fill the screen in both directions.
			ViewGroup.LayoutParams params = getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((WindowManager.LayoutParams) params);
			Bundle bundle =getIntent().getExtras();
			// Extras are required: without them getExtras returns null, this call throws, and the
			// error is only logged.
			if(bundle.getSerializable("photo")!=null){
				PhotoDto photoDto = (PhotoDto) bundle.getSerializable("photo");
				this.commentCounts=photoDto.getComments();
				// Example: a photo with id 42 gives parentUrl "/albums/photo/42".
				this.parentUrl = "/albums/photo/"+photoDto.getId();
				this.hash = photoDto.getHash();
			}else{

				this.parentUrl = bundle.getString("parentUrl");
				// A missing count defaults to 0, which later lets showEmptyView show the empty
				// text.
				this.commentCounts=bundle.getInt("commentCount",0);
				this.hash = bundle.getString("hash");
			}
			commentListAdapter = new CommentListAdapter(this,commentCounts);
			commentListAdapter.setParentUrl(parentUrl);
			LinearLayout commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
			listView = (ListView) findViewById(android.R.id.list);	
			seeMoreBtn = (Button) findViewById(R.id.seeMoreBtn);
			
			CommentService.drawCommentArea(hash,parentUrl,commentLayout,commentListAdapter);
			listView.setAdapter(commentListAdapter);
			// The first load starts from comment id 0; the see-more button stays hidden until
			// showSeeMoreBtn is called.
			new LoadCommentTask(commentListAdapter).execute(hash,0);
			hideSeeMoreBtn();
			seeMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int posistion = 0;
					// posistion stays 0 here, so the cId of adapter item 0 is passed to the next
					// load.
					if(!"0".equals("0")) {
						posistion = Integer.parseInt(PropertyUtils.loadProperty("ca.listing.pageSize"));
				      }
					 CommentDto comment = (CommentDto) commentListAdapter.getItem(posistion);


					
					new LoadCommentTask(commentListAdapter).execute(hash,comment.getcId());
				
				}});
			empty =	(TextView) findViewById(android.R.id.empty);
			empty.setVisibility(View.GONE);			
		}catch (Exception x) {
			Logger.error(x);
		}

	}
	public void hideSeeMoreBtn(){
		try{
			if(seeMoreBtn!=null){
				seeMoreBtn.setVisibility(View.GONE);
			}
		}catch (Throwable x) {
			Logger.error(x);
		}

	}
	public void showSeeMoreBtn(){
		try{
			if(seeMoreBtn!=null){
				seeMoreBtn.setVisibility(View.VISIBLE);		
			}
		}catch (Throwable x) {
			Logger.error(x);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		try{
		    // A touch outside the window closes the screen, so it acts as a popup that can be
		    // dismissed.
		    if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
		        finish();
		        return true;
		    }
		        flag = super.onTouchEvent(event);
		}catch (Throwable x) {
			Logger.error(x);
			flag = false;
		}
		return flag;
	}

	public  void startProgres() {
	
		try{
			if(count==0){
				MyProgressDialog.show(this, true);
			}
			count ++;
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
	
	public  void stopProgres() {
		
		try{
			MyProgressDialog.dismissDialog();
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
	public void showEmptyView(){
		
		// The empty text appears only when the count received at start was 0; this method has no
		// try, so errors reach the caller.
		if(commentCounts==0){
		listView.setEmptyView(empty);
		empty.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    	try{
	        super.onCreateContextMenu(menu, v, menuInfo);
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.comment_context_menu, menu);
	        // Only one of like and unlike stays visible, chosen by the stored comment's liked
	        // flag; delete shows only for the user's own comment.
	        if(commentDto.getLiked()){
	        	menu.findItem(R.id.likeCmt).setVisible(false);
	        }else{
	        	menu.findItem(R.id.unlikeCmt).setVisible(false);
	        }
	        menu.findItem(R.id.deleteCmt).setVisible(commentDto.getIsMyComment());

    	}catch (Exception x) {
			Logger.error(x);
		}

    }
	@Override
	
    public boolean onContextItemSelected(MenuItem item) {
       boolean flag = true;
       LikeUnlikeTask likeUnlikeTask = new LikeUnlikeTask(commentListAdapter);
        switch (item.getItemId()) {
        
        case R.id.unlikeCmt:
        	// The liked flag changes locally before the task runs, so the next menu offers the
        	// opposite option.
        	commentDto.setLiked(false);
			likeUnlikeTask.execute(new String[] {"unlikeComment",commentDto.getHash(),parentUrl});
        break;
        case R.id.likeCmt:
        	commentDto.setLiked(true);
			likeUnlikeTask.execute(new String[] {"likeComment",commentDto.getHash(),parentUrl});
			break;
        case R.id.deleteCmt:
        	
    		// The delete task gets the row position stored through setPosition.
    		likeUnlikeTask.setPosition(this.position);
			likeUnlikeTask.execute(new String[] {"deleteComment",commentDto.getHash(),parentUrl});
        	break;
        default: flag = super.onContextItemSelected(item);
            break;
        }
        return flag;
    }
	
	public CommentDto getCommentDto() {
		return commentDto;
	}
	public void setCommentDto(CommentDto commentDto) {
		this.commentDto = commentDto;
	}
	public CommentListAdapter getCommentListAdapter() {
		return commentListAdapter;
	}
	public void setCommentListAdapter(CommentListAdapter commentListAdapter) {
		this.commentListAdapter = commentListAdapter;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
	
}
