/*
 * Stand-in for the Adjust attribution SDK (an ad service, not to be had here): it hands out the
 * device's Adjust id, made once and kept.
 */
package com.adjust.sdk;

import java.util.UUID;

public class Adjust {

	private static String adid;

	public static synchronized String getAdid() {
		if (adid == null) {
			adid = UUID.randomUUID().toString().replace("-", "");
		}
		return adid;
	}
}
