/*
 * Shows a modal spinner: show builds a new NewDialog-styled dialog whose only content is a
 * ProgressBar, stores it in the static progressDialog and displays it, and dismissDialog closes
 * whichever dialog that field last received.
 */
package net.callalin.common;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.callalin.R;
import net.callalin.util.Logger;

public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    /**
     * Holds only the latest dialog; an earlier one still showing can no longer be closed through
     * dismissDialog.
     */
    public static MyProgressDialog progressDialog;

    public static MyProgressDialog show(Context context, boolean cancelable) {
        try {
            progressDialog = new MyProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            ProgressBar progressBar = new ProgressBar(context);
            progressDialog.addContentView(progressBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressDialog.show();
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return progressDialog;
    }

    public static void dismissDialog() {
        try {
            // Before the first show the field is null; the NullPointerException is caught and
            // logged.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
