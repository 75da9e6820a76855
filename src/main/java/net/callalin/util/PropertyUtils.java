/*
 * Returns one setting per call from a Properties object loaded lazily from a raw resource through
 * the application context.
 */
package net.callalin.util;

import java.io.InputStream;
import java.util.Properties;

import net.callalin.R;
import net.callalin.common.ApplicationManager;

/**
 * Reads the settings in res/raw/config, loaded once on first use.
 */
public class PropertyUtils {

	private static Properties properties;

	public static String loadProperty(String key) {
		if (properties == null) {
			try {
				InputStream in = ApplicationManager.getContext().getResources().openRawResource(R.raw.config);
				try {
					Properties loaded = new Properties();
					loaded.load(in);
					// This is assigned only after the load succeeds, so a failed read leaves
					// properties null, returns null and is tried again on the next call.
					properties = loaded;
				} finally {
					in.close();
				}
			} catch (Exception ex) {
				Logger.error(ex);
				return null;
			}
		}
		return properties.getProperty(key);
	}
}
