package brasaria.android.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import brasaria.tools.android.secret.DK_CreateSecret;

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

	/** The key the receipt sign is salted with, shared with the billing server. */
	private static final String SIGN_KEY = "s1gN3cKy";
	/** The DES key of the offline fee table (assets/offline_fee.cfg and the server's feeStr). */
	private static final String FEE_KEY = "f33T4bKy";

	/**
	 * The sign of a receipt: the MD5, as lowercase hex, of the six values joined in this order
	 * followed by the sign key; "" when it can't be made.
	 */
	public String CreateToMD5To3C(String sdkVer, String sdkOrderId, String chargeUnitId, String userId,
			String virtualCoinUnit, String orderId) {
		String text = sdkVer + sdkOrderId + chargeUnitId + userId + virtualCoinUnit + orderId + SIGN_KEY;
		try {
			return md5Hex(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The offline fee table, decrypted from its Base64 DES text.
	 */
	public String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, FEE_KEY);
	}
}
