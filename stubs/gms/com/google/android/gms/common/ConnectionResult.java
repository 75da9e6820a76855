/*
 * Stand-in for Google Play services (play-services-base), which no registry here serves:
 * only the member this app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
