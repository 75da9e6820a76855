/*
 * Registers the device with Google Cloud Messaging on a background thread and saves the returned
 * registration id with the current app version in shared preferences. The id is the task's result.
 * When registration throws an IOException, nothing is saved and the result is an empty string.
 */
package net.callalin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.callalin.common.SharedPreferencesManager;
import net.callalin.util.GCMCommonUtilities;
import net.callalin.util.Logger;

public class RegisterDeviceTask extends AsyncTask<Void, Void, String> {
	/**
	 * Used both to get the messaging instance and to read the app version that is stored with the
	 * id.
	 */
	private Context mContext;

	public RegisterDeviceTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		String msg = "";
		try {

			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
			String regid = gcm.register(GCMCommonUtilities.SENDER_ID);

			SharedPreferencesManager.setDeviceInfo(regid, GCMCommonUtilities.getAppVersion(mContext));
			msg = regid;

		} catch (IOException ex) {
			msg = "";
			Logger.error(ex);
		}
		return msg;
	}

}
