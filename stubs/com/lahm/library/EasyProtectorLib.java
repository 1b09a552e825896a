/*
 * Stand-in for the EasyProtector emulator check library (not served by a registry here): it reads
 * the device's build properties for the marks that emulators leave there.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Build;

public class EasyProtectorLib {

	public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
		String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", hardware=" + Build.HARDWARE
				+ ", product=" + Build.PRODUCT;
		boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.contains("sdk");
		if (emulator && callback != null) {
			callback.findEmulator(info);
		}
		return emulator;
	}
}
