/*
 * Static logging helper in which info, debug and warn ignore their message, and only the two error
 * overloads write to the Android log under the tag CA_ERROR.
 */
package net.callalin.util;

import android.util.Log;

/**
 * Logger helper
 */
public class Logger {

    public static final String TAG = "CA";

    public static void info(String msg) {
    }

    public static void debug(String msg) {
    }

    public static void warn(String msg) {
    }

    public static void error(Throwable ex) {
        Log.e(TAG + "_ERROR", null, ex);
    }

    public static void error(String msg, Throwable ex) {
        Log.e(TAG + "_ERROR", msg, ex);
    }
}
