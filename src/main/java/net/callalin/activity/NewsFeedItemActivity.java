/*
 * Shows one stream post with its header, comment area and comment list. The StreamDto comes from
 * the streamDto intent extra. Its hash goes to every LoadCommentTask, and its id builds the
 * comment urls. Comments load first from cursor 0. The see-more button starts hidden and loads
 * more using a comment's cId as the cursor.
 */
package net.callalin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.adapter.CommentListAdapter;
import net.callalin.dto.CommentDto;
import net.callalin.dto.StreamDto;
import net.callalin.service.CommentService;
import net.callalin.service.HeaderService;
import net.callalin.service.NewsFeedService;
import net.callalin.task.LoadCommentTask;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;

public class NewsFeedItemActivity extends CaActivity {

	private Button seeMoreBtn;

	@Override
	public View initView(Bundle savedInstanceState) {
		View view;
		try {
			// Missing extras or a missing streamDto throw here; the catch logs the error and
			// initView returns null.
			final StreamDto streamDto = (StreamDto) getIntent().getExtras().getSerializable("streamDto");

			final CommentListAdapter commentListAdapter = new CommentListAdapter(this,streamDto.getComments());
			// This parent url has no leading slash, while the one passed to drawCommentArea starts
			// with one.
			commentListAdapter.setParentUrl("profile/stream/" + streamDto.getId());
			
			view = LayoutInflater.from(this).inflate(R.layout.newsfeed_item, null);
			RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
			LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.commentLayout);
			// The header and comment areas are drawn only when their views exist in the layout.
			if (headerLayout != null) {
				HeaderService.loadHeader(headerLayout);
			}

			if (commentLayout != null) {
				CommentService.drawCommentArea(
						streamDto.getHash(), "/profile/stream/" + streamDto.getId(),
								commentLayout, commentListAdapter);
			}

			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.newsFeedViewItem);
			NewsFeedService.drawPost(streamDto, linearLayout);

			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setAdapter(commentListAdapter);
			// The first load passes 0 as its cursor. Later loads pass the cId of a loaded comment
			// instead.
			new LoadCommentTask(commentListAdapter).execute(streamDto.getHash(),0);
			
			seeMoreBtn = (Button) view.findViewById(R.id.seeMoreBtn);
			hideSeeMoreBtn();
			seeMoreBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// As written, the test below compares two equal literals, so position stays 0
					// and the cursor is always the cId of the adapter's first item.
					int posistion =0;
					if(!"0".equals("0")){
						posistion += Integer.parseInt(PropertyUtils
							.loadProperty("ca.listing.pageSize"));
					}
						
					CommentDto commentDto = (CommentDto) commentListAdapter
						.getItem(posistion);
					
					new LoadCommentTask(commentListAdapter).execute(streamDto.getHash(),commentDto.getcId());
				}
			});
			
			TextView textView = (TextView) view.findViewById(android.R.id.empty); 
			// With a zero count the list uses the text as its empty view; otherwise the text is
			// hidden and no empty view is set.
			if(streamDto.getComments()==0){
				listView.setEmptyView(textView);
			}else{
				textView.setVisibility(View.GONE);
			}
			
		} catch (Throwable x) {
			Logger.error(x);
			view = null;
		}
		return view;
	}
	
	/**
	 * The null check lets this run before initView has found the button.
	 */
	public void hideSeeMoreBtn() {
		try {
			if (seeMoreBtn != null) {
				seeMoreBtn.setVisibility(View.GONE);
			}
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	public void showSeeMoreBtn() {
		try {
			if (seeMoreBtn != null) {
				seeMoreBtn.setVisibility(View.VISIBLE);
			}
		} catch (Throwable x) {
			Logger.error(x);
		}
	}
}
