/*
 * Stand-in for Firebase Analytics (Google's service, not to be had here): it hands out the app
 * instance id, made once and kept, as a finished task.
 */
package com.google.firebase.analytics;

import android.content.Context;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;
	private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public Task<String> getAppInstanceId() {
		return new Task<String>() {
			@Override
			public boolean isSuccessful() {
				return true;
			}

			@Override
			public String getResult() {
				return appInstanceId;
			}
		};
	}
}
