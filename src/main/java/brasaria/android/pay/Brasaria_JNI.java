package brasaria.android.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The Java side of the SDK's native helper (Brasaria_Entry.brasaria_jni).
 */
public class Brasaria_JNI {

	/**
	 * The MD5 of the app's first signing certificate as hex, or "" when it can't be read.
	 */
	public String GetKeystore(Context context) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			return md5Hex(signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	static String md5Hex(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
