package net.callalin.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * Provide image transformation.
 */
public interface BitmapProcessor {
	/**
	 * Process image {@link Bitmap}.
	 * 
	 * @param bitmap {@link Bitmap} for processing
	 * @return Processed {@link Bitmap}
	 */
	Bitmap process(Bitmap bitmap);
}
