package net.callalin.common;

import android.app.AlertDialog;
import android.content.Context;

import net.callalin.R;

/**
 * Shows a simple alert with an OK button. The status flag is not used; there is no icon for it.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.create().show();
	}
}
