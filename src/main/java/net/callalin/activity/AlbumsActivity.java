/*
 * Lists photo albums for an account or a group and sends album actions on to other screens and
 * tasks. init builds the view, reads the optional "aId" and "gId" extras, wires the add button and
 * starts the first LoadAlbumTask, while a second task instance is held by the scroll listener for
 * later loads. Code outside this class is expected to store the chosen album and its row through
 * setAlbumDto and setPosition. The context-menu methods read those fields to decide which items
 * show and what to edit, delete or add photos to.
 */
package net.callalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.adapter.LoadAlbumAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.common.MyProgressDialog;
import net.callalin.dto.PhotoAlbumDto;
import net.callalin.listener.AlbumScrollListener;
import net.callalin.task.DeleteAlbumTask;
import net.callalin.task.LoadAlbumTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;

public class AlbumsActivity extends CaActivity{

	private ListView listView;
	private Button addNewAlbBtn;
	private PhotoAlbumDto albumDto;
	private LoadAlbumAdapter adapter;
	final int CONTEXT_MENU_DELETE_ITEM = 1;
	final int CONTEXT_MENU_UPDATE = 2;
	/**
	 * Defaults to the logged-in account; init replaces it when an "aId" extra is given.
	 */
	private long accountId = ApplicationManager.getId();
	/**
	 * "0" keeps the default button label; any other value switches it to the group albums text and
	 * is passed on to the adapter, the tasks and CreateAlbumActivity.
	 */
	private String groupId = "0";
	private int position;
	/**
	 * Counts startProgres calls so that the dialog is shown only on the first one.
	 */
	int count=0;
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	public View initView(Bundle savedInstanceState){
		return init(savedInstanceState);
	}
	
	protected View init(Bundle savedInstanceState) {
		try {
					View view = LayoutInflater.from(this).inflate(R.layout.albums, null);
					listView = (ListView) view.findViewById(R.id.listView);
					addNewAlbBtn = (Button) view.findViewById(R.id.addNewAlbBtn);
					Bundle extras = getIntent().getExtras();
					if(extras!=null){
						// A non-numeric "aId" throws here; the catch below logs it and init
						// returns null.
						accountId = (extras.getString("aId")!=null?Long.parseLong(extras.getString("aId")):ApplicationManager.getId());
						groupId = (extras.getString("gId")!=null?extras.getString("gId"):"0");
						if(!groupId.equals("0")){
							Button myAlbumBtn = (Button) view.findViewById(R.id.myAlbumBtn);
							myAlbumBtn.setText(getResources().getString(R.string.group_albums));
						}
					}
	
					
					 addNewAlbBtn.setOnClickListener(new View.OnClickListener() {
				          public void onClick(View view) {
				        		  Intent i = new Intent(AlbumsActivity.this,CreateAlbumActivity.class);
				        		  Bundle b = new Bundle();
				        		  b.putString("act", "new");
				        		  b.putString("gId", groupId);
				        		  i.putExtras(b);
	
				        		  view.getContext().startActivity(i);
				          }
					 });

				adapter = new LoadAlbumAdapter(this,imageLoader);
				adapter.setGroupId(groupId);
				listView.setAdapter(adapter);
				listView.setLongClickable(true);
				this.listView.setOnScrollListener(new AlbumScrollListener(new LoadAlbumTask(adapter)));
				// Loads the first page, passing the account id as text, "0" and the group id.
				new LoadAlbumTask(adapter).execute(Long.toString(accountId),"0",groupId);
				
				return view;
				 
			  
		} catch (Throwable t) {
			Logger.error(t);
		}

		return null;

	} 
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    	try{
	        super.onCreateContextMenu(menu, v, menuInfo);
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.album_context_menu, menu);
	        // Edit and delete are shown only when the stored album is deletable; if no album was
	        // stored, this line throws and the error is logged.
	        menu.findItem(R.id.deleteAlbum).setVisible(albumDto.getDeletable());
	        menu.findItem(R.id.editAlbum).setVisible(albumDto.getDeletable());
    	}catch (Throwable x) {
			Logger.error(x);
		}
    }
	
	public void showEmptyView(){
		try{
			
				listView.setVisibility(View.GONE);
				TextView textView = (TextView) findViewById(R.id.emptyAlbums);
				textView.setVisibility(View.VISIBLE);
			
		}catch (Exception x) {
			Logger.error(x);
		}
	}
	
	
	@Override
	
    public boolean onContextItemSelected(MenuItem item) {
    	boolean flag = true;
		try{
    	Intent i = new Intent(this,CreateAlbumActivity.class);
		Bundle b = new Bundle();
		switch (item.getItemId()) {
		case R.id.editAlbum:
			// Repeating the check sends a non-deletable album to the default handling.
			if(albumDto.getDeletable()){
				
		 		
				b.putSerializable("album", albumDto);
				b.putString("act", "update");
				b.putString("gId", groupId);
				i.putExtras(b);
	
				startActivity(i);
			}else{
				flag = super.onContextItemSelected(item);
			}
			break;
			
		case R.id.deleteAlbum:
			if(albumDto.getDeletable()){
				
		 		
				DeleteAlbumTask deleteAlbumTask = new DeleteAlbumTask();
				deleteAlbumTask.setApplicationContext(this);
				deleteAlbumTask.setAdapter(adapter);
				deleteAlbumTask.setPosition(position);
				// The delete task gets the adapter and the stored row position, with the album
				// hash as its only argument.
				deleteAlbumTask.execute(new String[] {albumDto.getHash()});
				
			}else{
				flag = super.onContextItemSelected(item);
			}
			break;
		case R.id.addPhotos:
				// Adding photos has no deletable check, so any stored album opens in "addPhotos"
				// mode.
				b.putSerializable("album", albumDto);
				b.putString("act", "addPhotos");
				b.putString("gId", groupId);
				i.putExtras(b);
	
				startActivity(i);
			
			break;
		
		default: 
			flag = super.onContextItemSelected(item);
		}
		}catch (Throwable x) {
			Logger.error(x);
			// Any failure reports the item as not handled.
			flag = false;
		}
		return flag;
	}
	
	public LoadAlbumAdapter getAdapter(){
		try{
			return adapter;
		}catch (Throwable x) {
			Logger.error(x);
		}
		return null;
	}

	public void setAdapter(LoadAlbumAdapter adapter){
		try{
			this.adapter = adapter;
		}catch (Throwable x) {
			Logger.error(x);
		}
	}

	public PhotoAlbumDto getAlbumDto() {

		try{
			return albumDto;
		}catch (Throwable x) {
			Logger.error(x);
		}
		return null;
	}

	public void setAlbumDto(PhotoAlbumDto albumDto) {

		try{
			this.albumDto = albumDto;
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
	
	public  void startProgres() {
		
		try{
			// Only the first call shows the dialog; later calls only raise count, and stopProgres
			// dismisses without changing it.
			if (count == 0) {
				MyProgressDialog.show(this, true);
			}
			count ++;
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
	
	public void stopProgres() {
		
		try{
			MyProgressDialog.dismissDialog();
		}catch (Throwable x) {
			Logger.error(x);
		}
	}
	@Override
	protected void onStop() {
	    // Image loading is stopped before the superclass stops the activity.
	    imageLoader.stop();
	    super.onStop();
	}
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}


	
	
	

}
