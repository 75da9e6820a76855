/*
 * Decides where the user goes after startup checks. checkLogin sends an empty token to the login
 * screen and a non-empty one to a background token login, while retryRegistration asks the GCM
 * helper up to three times for a registration id and shows a dialog if none comes back. That
 * dialog's buttons call checkLogin or retryRegistration again, so the two paths can repeat until
 * an id is found or the user continues without one.
 */
package net.callalin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import net.callalin.activity.HomeActivity;
import net.callalin.activity.LoginActivity;
import net.callalin.common.SharedPreferencesManager;
import net.callalin.task.LoginTask;

/**
 * login checker util
 */
public class LoginUtil {

    /**
     * if there is no stored token, redirect to login or do a login by token
     * request
     * 
     * @param context
     * @param token
     * @param dismiss
     */
    public static void checkLogin(final Context context, String token,
            boolean dismiss) {
        // A null or whitespace-only token counts as absent, as StringUtil.isEmpty defines it.
        if (StringUtil.isEmpty(token)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            // Only a HomeActivity caller is finished once the login screen starts; any other
            // context stays open.
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).finish();
            }
        } else {
            // A stored token skips the login screen and logs in through the task, with the
            // token-login flag set before execute.
            LoginTask task = new LoginTask();
            task.setApplicationContext(context);
            task.setLoginByToken(true);
            task.execute(token);

        }
    }

    /**
     * retry registering to GCM
     * 
     * @param context
     * @param regId
     */
    public static void retryRegistration(final Context context, String regId) {
        int count = 0;
        // Each pass calls getRegistrationId, which returns a stored id or an empty string and may
        // start a RegisterDeviceTask; e.g. starting from "" with no stored id, this runs three
        // passes and then shows the dialog.
        while (StringUtil.isEmpty(regId) && count < 3) {
            regId = GCMCommonUtilities.getRegistrationId(context);
            count++;
        }
        if (StringUtil.isEmpty(regId)) {
            showDialog(context);
        }
    }

    /**
     * show fail registration dialog message w/ options
     * 
     * @param context
     */
    public static void showDialog(final Context context) {
        DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Continue goes on to the normal login path with the stored token, even though no
                // registration id was obtained.
                checkLogin(context, SharedPreferencesManager.getToken(), true);
            }

        };

        DialogInterface.OnClickListener tryAgainListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Passing an empty id starts a fresh round of three attempts instead of returning
                // at once.
                retryRegistration(context, "");
            }

        };

        new AlertDialog.Builder(context)
                .setMessage("Sorry!! you can't receive any notification.")
                .setPositiveButton("Continue", continueListener)
                .setNegativeButton("Try again", tryAgainListener).create().show();
    }
}
