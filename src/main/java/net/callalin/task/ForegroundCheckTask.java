/*
 * Reports, on a background thread, whether this app's process is in the foreground. doInBackground
 * takes the first Context passed to execute and switches to its application context. It then scans
 * the running processes for one named after the package with foreground importance. Any exception,
 * including when no context is passed, yields false.
 */
package net.callalin.task;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import net.callalin.util.Logger;

public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

   
    @Override
    protected Boolean doInBackground(Context... params) {
        Boolean b = false;
        try {
            final Context context = params[0].getApplicationContext();
            b = isAppOnForeground(context);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return b;
    }

    private boolean isAppOnForeground(Context context) {
        boolean b = false;
        try {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is read as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        }
        catch (Exception ex) {
            Logger.error(ex);
        }
        return b;
    }
}
