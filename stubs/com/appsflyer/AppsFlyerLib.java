/*
 * Stand-in for the AppsFlyer attribution SDK (an ad service, not to be had here): it hands out the
 * device's AppsFlyer id, made once and kept.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Random;

public class AppsFlyerLib {

	private static AppsFlyerLib instance;
	private String uid;

	public static synchronized AppsFlyerLib getInstance() {
		if (instance == null) {
			instance = new AppsFlyerLib();
		}
		return instance;
	}

	/** The id has the real one's form: milliseconds, "-", a random number. */
	public synchronized String getAppsFlyerUID(Context context) {
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
		}
		return uid;
	}
}
