package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a string key; the cipher text travels as Base64 text.
 */
public class DK_CreateSecret {

	private static Cipher getCipher(int mode, String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}

	/**
	 * Returns null for null data, and "" when the data can't be encrypted.
	 */
	public static String EncryptByDESFromStringKey(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns null for null data, and "" when the text is not cipher text of this key.
	 */
	public static String DecryptByDESFromStringKey(String data, String key) {
		if (data == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(data.trim());
			return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
