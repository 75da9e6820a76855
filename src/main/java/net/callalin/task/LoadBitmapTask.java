package net.callalin.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import net.callalin.util.Logger;

public class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * params[0] is the image URL. Any failure is logged and gives a null bitmap.
	 */
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(params[0]);
			try (InputStream in = url.openConnection().getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return bitmap;  
	}
}
