/*
 * Shows a swipeable pager of an album's photos, with menu actions to set the visible photo as the
 * profile picture, share it or delete it. onCreate calls initPhotos, which starts a load based on
 * the "photo" extra (through its album id) or the "photoId" extra. That task's onPostExecute calls
 * showPhotos, which builds the pager and moves it to the starting photo. After that, the page
 * listener keeps photoDto and currentPosition in step, so the menu acts on the photo on screen.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.adapter.ViewPhotoAdapter;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.PhotoDto;
import net.callalin.structure.HackyViewPager;
import net.callalin.task.DeletePhotoTask;
import net.callalin.task.LoadAlbumPhotosByPhotoTask;
import net.callalin.task.LoadAlbumPhotosBySinglePhotoTask;
import net.callalin.task.MakePhotoProfilePictureTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;

public class ViewPhotoActivity extends Activity {

	private ViewPager mViewPager;
	/**
	 * The photo the menu acts on: first taken from the intent, then updated on every page change.
	 */
	private PhotoDto photoDto;
	/**
	 * The list backing the pager; updatePhotos appends to it and getPhotoPaths returns this same
	 * reference.
	 */
	private ArrayList<PhotoDto> photoPaths;
	private long photoId;
	private int currentPosition;
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.view_photo);
			mViewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
			// Loads photoPaths; the pager is built by showPhotos once they are in.
			initPhotos();
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	private void showPhotos(ArrayList<PhotoDto> photos) {
		try{
			photoPaths = photos;
			if(photoPaths == null || photoPaths.isEmpty()) {
				Toast.makeText(this, "Photo not found", Toast.LENGTH_SHORT).show();
				finish();
			}
			final ViewPhotoAdapter viewPagerAdapter = new ViewPhotoAdapter(this, photoPaths, imageLoader);
			mViewPager.setAdapter(viewPagerAdapter);
			
			// Finds the starting page through PhotoDto equality; the pager is moved only if it is
			// not already on that index.
			currentPosition = photoPaths.indexOf(photoDto);
			if(mViewPager.getCurrentItem() != currentPosition){
	            mViewPager.setCurrentItem(currentPosition);
			}
			// Without this listener, photoDto would keep pointing at the opening photo and the
			// menu actions would hit the wrong one.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int position) {
	            	currentPosition = position;
	            	photoDto = photoPaths.get(position);
	            }
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
	        });
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	public void setPhotoDto(PhotoDto photoDto) {
		try{
			this.photoDto = photoDto;
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Appends the given photos, creating the list first if showPhotos or setPhotoPaths has not set
	 * one yet.
	 */
	public void updatePhotos(ArrayList<PhotoDto> photoDtos) {
		try {
			if (photoPaths == null) {
				photoPaths = new ArrayList<PhotoDto>();
			}
			
			photoPaths.addAll(photoDtos);
			
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	public ArrayList<PhotoDto> getPhotoPaths() {
		ArrayList<PhotoDto> photoDtos = null;
		try{
			photoDtos = this.photoPaths;
		} catch (Exception x) {
			Logger.error(x);
		}
		return photoDtos;	
	}

	public void setPhotoPaths(ArrayList<PhotoDto> photoPaths) {
		try{
			this.photoPaths = photoPaths;
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	private void initPhotos() {			
		try {
			Bundle b = getIntent().getExtras();
			// The "photo" extra takes precedence; its album id and "0" are passed to the loader.
			if (b.getSerializable("photo") != null) {
				photoDto = (PhotoDto) b.getSerializable("photo");
				
				if(photoDto != null){
					LoadAlbumPhotosBySinglePhotoTask loadPhotosTask = new LoadAlbumPhotosBySinglePhotoTask() {
						@Override
						protected void onPostExecute(ArrayList<PhotoDto> photos) {
							showPhotos(photos);
						}
					};
					loadPhotosTask.execute(
							new String[] {
									String.valueOf(photoDto.getPhotoAlbumDto()
												.getId()), "0" });
				
					
				}
			} else if (b.getInt("photoId") != 0) {
				// Reached only for a non-zero id, because getInt returns 0 for a missing key, so
				// an id of 0 counts as absent.
				photoId = b.getInt("photoId");
				LoadAlbumPhotosByPhotoTask loadPhotosTask = new LoadAlbumPhotosByPhotoTask(this) {
					@Override
					protected void onPostExecute(ArrayList<PhotoDto> photos) {
						showPhotos(photos);
					}
				};
				loadPhotosTask.execute(
						new String[] {
								String.valueOf(photoId), "0" });
				
			} else {
				// With neither extra, showPhotos receives null, shows "Photo not found" and
				// finishes.
				showPhotos(null);
			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean isPrepared = false;
		try {
			// The menu is prepared only when the photo has no owner or belongs to the current
			// user; otherwise false is returned and the menu is not shown.
			if(photoDto.getAccountId() == null || ApplicationManager.getId() == photoDto.getAccountId()){
				isPrepared = super.onPrepareOptionsMenu(menu);
			}
		} catch (Exception x) {
		}
		return isPrepared;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isCreated = false;
		try {
			// Inflate the menu items for use in the action bar
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.view_photo_menu, menu);
			isCreated = true;
		} catch (Exception x) {
			Logger.error(x);
		}
		return isCreated;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so each handled item reports the click as consumed; any exception turns it
		// to false.
		boolean isClicked = true;
		try {
			switch (item.getItemId()) {
				case R.id.menu_setAsProfilePic:
					MakePhotoProfilePictureTask makePhotoProfilePictureTask = new MakePhotoProfilePictureTask();
					makePhotoProfilePictureTask.setApplicationContext(this);
					makePhotoProfilePictureTask.execute(new String[]{photoDto.getId() + ""});
					break;
				case R.id.menu_sharePhoto:
					Intent i = new Intent(this, SharePhotoActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("photo", photoDto);
					i.putExtras(b);
					startActivity(i);
					break;
				case R.id.menu_deletePhoto:
					DeletePhotoTask deletePhotoTask = new DeletePhotoTask();
					deletePhotoTask.setApplicationContext(this);
					// The album id is set before execute; the delete itself is keyed by the
					// photo's hash.
					deletePhotoTask.setAlbumId(String.valueOf(photoDto.getPhotoAlbumDto().getId()));
					deletePhotoTask.execute(new String[]{photoDto.getHash()});
					break;
				default:
					isClicked = super.onOptionsItemSelected(item);
			}
		} catch (Exception x) {
			Logger.error(x);
			isClicked = false;
		}
		return isClicked;
	}

	@Override
	protected void onStop() {
		// Stops the shared image loader when the screen is no longer visible.
		imageLoader.stop();
		super.onStop();
	}
	

	

}
