/*
 * Shows every image the media store lists, newest first, as a grid of thumbnails with checkboxes,
 * and returns the ticked paths to the caller. onCreate reads the paths once into imagePaths, which
 * the inner adapter reads by position. The checkbox listeners in that adapter add to and remove
 * from selectedPaths, and the button joins that list into the result as it finishes the screen.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.util.Logger;

/**
 * Lists the device's images in a grid with a checkbox each. The button returns the ticked paths,
 * in the order they were ticked, as the extra "selectedPaths" joined with "|".
 */
public class SelectMultipleImageActivity extends Activity {

	/**
	 * Filled once in onCreate before the adapter is set; a path's position in this list is its
	 * grid position.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Shared by every cell's listener: a path is added on tick and its first occurrence removed on
	 * untick, so the list keeps tick order.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mulit_images);

			// Only the DATA column is asked for, so getString(0) is the file path; a null cursor
			// leaves the grid empty.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					imagePaths.add(cursor.getString(0));
				}
				cursor.close();
			}

			GridView gridView = (GridView) findViewById(R.id.gridview);
			gridView.setAdapter(new ImageAdapter());

			Button selectButton = (Button) findViewById(R.id.button1);
			selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					// Ticking b.jpg then a.jpg gives "b.jpg|a.jpg"; with nothing ticked the extra
					// is an empty string.
					data.putExtra("selectedPaths", TextUtils.join("|", selectedPaths));
					setResult(RESULT_OK, data);
					finish();
				}
			});
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = LayoutInflater.from(SelectMultipleImageActivity.this).inflate(R.layout.gallery_item, parent, false);
			}
			final String path = imagePaths.get(position);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView1);
			final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox1);

			imageLoader.displayImage("file://" + path, imageView);
			// A recycled cell is re-bound to this path, so its tick is restored from the list.
			checkBox.setChecked(selectedPaths.contains(path));
			// This is a click listener, not a checked-change one, so the setChecked above does not
			// add or remove the path again.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						selectedPaths.add(path);
					} else {
						selectedPaths.remove(path);
					}
				}
			});
			return itemView;
		}
	}
}
