/*
 * Shows one album's photos in a grid. init reads the album id from the alb extra and, when aId is
 * non-zero, the account id; the user is the owner if it equals ApplicationManager.getId(). One
 * LoadPhotosTask loads from cursor "0" and another is held by the scroll listener, both filling
 * one adapter. The options menu appears only for owners, and edit and delete also need canDelete.
 */
package net.callalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.adapter.LoadPhotoListAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.listener.PhotoScrollListener;
import net.callalin.task.DeleteAlbumTask;
import net.callalin.task.LoadPhotosTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;

public class PhotosActivity extends CaActivity {

	private GridView gridView;
	private String albumId;
	private boolean owner;
	private String groupId;
	private Long accountId;
	private boolean canDelete;
	/**
	 * Shared loader from ApplicationManager, also given to the adapter and stopped in onStop.
	 */
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();
	/**
	 * Counts startProgres calls. Only the call made while it is 0 shows the dialog, and
	 * stopProgres leaves it unchanged.
	 */
	int count = 0;

	@Override
	public View initView(Bundle savedInstanceState) {
		View view;
		try { 

			view = init(savedInstanceState);

		} catch (Throwable x) {
			Logger.error(x);
			view = null;
		}
		return view;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	protected View init(Bundle savedInstanceState) {
		View view;
		try {
			
			view = LayoutInflater.from(this).inflate(R.layout.photos, null);
			gridView = (GridView) view.findViewById(R.id.gridview);
			
			Bundle b = getIntent().getExtras();
			albumId = b.getString("alb"); 
			// A missing aId reads as 0, which leaves accountId null and owner false.
			if(b.getLong("aId", 0) != 0){
				accountId = b.getLong("aId", 0);
				owner = accountId == ApplicationManager.getId();
			}
					
			LoadPhotoListAdapter adapter = new LoadPhotoListAdapter(this, imageLoader);
			gridView.setAdapter(adapter);
			gridView.setOnScrollListener(new PhotoScrollListener(new LoadPhotosTask(adapter)));
			new LoadPhotosTask(adapter).execute(albumId,"0");

		} catch (Throwable x) {
			Logger.error(x);
			view = null;
		}
		return view;
	}

	public void showEmptyView(){
		try {
			TextView empty = (TextView) findViewById(R.id.empty);
			gridView.setEmptyView(empty); 
			gridView.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	@Override  
	public boolean onPrepareOptionsMenu(Menu menu) { 

		// Returning false keeps the menu from showing, so only an owner sees it; an error also
		// gives false.
		boolean success = false;
		try {
			if(owner) {
				success = true;
			}
		} catch (Throwable x) {
			// ignore
		}
		return success;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean success = false;
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.album_context_menu, menu);
			// Edit and delete show only when canDelete is true; other items keep their visibility
			// from the menu resource.
			menu.findItem(R.id.deleteAlbum).setVisible(canDelete);
			menu.findItem(R.id.editAlbum).setVisible(canDelete);
			success = true;
		} catch (Throwable x) {
			Logger.error(x);
		}
		return success;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		try {
			// One intent to CreateAlbumActivity serves both edit and add. It carries act set to
			// update or addPhotos, along with albumId and gId.
			Intent i = new Intent(this, CreateAlbumActivity.class);
			Bundle b = new Bundle();
			switch (item.getItemId()) {
			case R.id.editAlbum: {
				if(canDelete){
					b.putString("albumId", albumId);
					b.putString("act","update");
					b.putString("gId",groupId);
					i.putExtras(b);
					startActivity(i);
				}else{
					success=super.onContextItemSelected(item);
				}
				break;
			}
			case R.id.addPhotos: {
				b.putString("albumId", albumId);
				b.putString("act","addPhotos");
				b.putString("gId",groupId);
				i.putExtras(b);
				startActivity(i);
				break;
			}
			case R.id.deleteAlbum: {
				if(canDelete){
					DeleteAlbumTask deleteAlbumTask=new DeleteAlbumTask();
					deleteAlbumTask.setApplicationContext(this);
					deleteAlbumTask.setPosition(-1);
					deleteAlbumTask.execute(new String[]{albumId});
				}else{
					success=super.onContextItemSelected(item);
				}
				break;
			}
			default:
			{
				success= super.onContextItemSelected(item);
				break;
			}
			}
		} catch (Throwable x) {
			// Any error is logged, and the item is reported as not handled.
			Logger.error(x);
			success = false;
		}
		return success;
	}

	public void startProgres() {
		try {
			if (count == 0) {
				MyProgressDialog.show(this, true);
			}
			count++;
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	public void stopProgres() {
		try {
			MyProgressDialog.dismissDialog();
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
	
	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	protected void onStop() {
		// The loader is stopped before the superclass handles onStop.
		imageLoader.stop();
		super.onStop();
	}
}
