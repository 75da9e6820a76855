/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which no registry here serves and whose
 * service is gone: register hands back a new registration id made for the sender ids it is given.
 */
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		return String.join(",", senderIds) + ":" + UUID.randomUUID();
	}
}
