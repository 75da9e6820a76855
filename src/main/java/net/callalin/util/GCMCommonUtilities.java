package net.callalin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import net.callalin.common.SharedPreferencesManager;
import net.callalin.task.RegisterDeviceTask;

/**
 * GCM helper.
 */
public final class GCMCommonUtilities {

    // GCM server base url, loaded from the properties
    public static final String SERVER_URL = PropertyUtils
            .loadProperty("GCMServerBaseUrl");
    // GCM sender id, loaded from the properties
    public static final String SENDER_ID = PropertyUtils
            .loadProperty("senderId");

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCMDemo";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "net.callalin.gcm.util.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     * 
     * @param context
     *            application's context.
     * @param message
     *            message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers registered for DISPLAY_MESSAGE_ACTION get the text under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * get regId from sharedpreferences or GCM
     * 
     * @param context
     * @return the stored regId, or an empty string
     */
    public static String getRegistrationId(Context context) {
        // Any Throwable, Errors included, is logged here and turned into an empty string rather
        // than thrown to the caller.
        try {
            String regId = SharedPreferencesManager.getRegistrationId();
            // A stored non-blank id is returned at once, without checking Play Services or the app
            // version.
            if (StringUtil.isNotEmpty(regId)) {
                return regId;
            }
            // checkPlayServices casts context to Activity when services are missing, so a
            // non-Activity context fails in that case.
            if (checkPlayServices(context)) {
                final int registeredVersion = SharedPreferencesManager.getAppVersion();

                if (StringUtil.isEmpty(regId)) {
                    Logger.debug("Registration not found.");
                    regId = "";
                    int currentVersion = getAppVersion(context);
                    // A version mismatch is only logged; the result is the same either way.
                    if (registeredVersion != currentVersion) {
                        Logger.debug("App version changed or registration expired.");
                    }
                }
                if (StringUtil.isEmpty(regId)) {
                    // execute RegisterDeviceTask to try and get a new regId
                    RegisterDeviceTask task = new RegisterDeviceTask(context);
                    // regId is still empty here, so the caller receives "" even when a
                    // registration task has been started.
                    task.execute(null, null);
                }
                return regId;
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        // Reached when Play Services are unavailable or an exception was caught above.
        return "";
    }

    /**
     * get current application version
     * 
     * @param context
     * @return the version code, or 0 if not found
     */
    public static int getAppVersion(Context context) {
        // Stays 0 when the package lookup fails, so 0 never matches a real stored version code.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error(ex);
        }
        return versionCode;
    }

    /**
     * Request code for the error dialog; its result comes back to the Activity's onActivityResult
     * with this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    public static boolean checkPlayServices(Context context) {
        boolean valid = false;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        // Both failure branches return false: a recoverable error shows a dialog, an unrecoverable
        // one finishes the Activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Logger.debug("This device is not supported.");
                ((Activity) context).finish();
            }
        } else {
            valid = true;
        }
        return valid;
    }
}
