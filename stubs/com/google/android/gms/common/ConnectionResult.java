/*
 * Stand-in for Google Play services' connection result codes (Play services can't be had here).
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
