package brasaria.android.pay;

import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import brasaria.android.push.Brasaria_Push_Statics;

/**
 * The SDK's shared state and helpers.
 */
public class Brasaria_Statics {

	public static final String SDKVER = "1.0.0";
	/** DES key of the requests to the SDK's servers and of their answers. */
	public static final String SecretKey = "bR4s8rKe";
	/** Sent beside each encrypted request as dk=, naming the key the server decrypts with. */
	public static final String SecretDK = "1";
	/** DES key of the saved accounts' fields. */
	public static final String Brasaria_kkey = "uS3rKk8y";

	/** Device fields (p_info_*), filled by Brasaria_Push_Statics.initMapPhoneInfo. */
	public static HashMap<String, String> mMapPhoneInfo = null;
	/** One id for each start of the SDK, sent with the SDK's events. */
	public static final String launchUUID = UUID.randomUUID().toString();

	public static boolean IsNull(String str) {
		return TextUtils.isEmpty(str);
	}

	public static String getNotNull(String str) {
		return str == null ? "" : str;
	}

	public static HashMap<String, String> getHeader() {
		return Brasaria_Push_Statics.getHeader(Brasaria_Entry_Model.mActivity);
	}

	public static String getTimeDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Base64 of the text's UTF-8 bytes; "" for an empty or missing text.
	 */
	public static String base64encode(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The CPU's instruction sets and number of cores, as "abi,abi|cores".
	 */
	public static String GetHeaderCpuInfo() {
		return TextUtils.join(",", Build.SUPPORTED_ABIS) + "|" + Runtime.getRuntime().availableProcessors();
	}

	/** The game's callback for the payment under way (Brasaria_Entry.Brasaria_Pay). */
	public static brasaria.android.callback.Brasaria_PaymentCallBack mChargingResult;
	/** One id for each payment, sent with the order (sdkUdId) and with the payment's events. */
	public static String payUUID = "";
	/** One id for each login, sent with the SDK's events; set by the login. */
	public static String loginUUID = "";

	/**
	 * Ends the payment under way as failed with code.
	 */
	public static void PaymentFail(int code) {
		brasaria.android.info.ChargeInfo charge = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mChargingResult.Brasaria_PaymentFail(code, charge.getOrderId(), charge.getChannelOrderId(), charge.getPropId());
	}

	/**
	 * The data saved under key by SaveDataToPhone, or null when there is none.
	 */
	public static byte[] GetDataFromPhone(android.content.Context context, String key) {
		java.io.File file = new java.io.File(context.getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try {
			return java.nio.file.Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			brasaria.tools.android.logs.Logs.e("info", "GetDataFromPhone " + key + " e = " + e);
			return null;
		}
	}

	/**
	 * Saves value under key in the app's files.
	 */
	public static void SaveDataToPhone(String key, String value) {
		java.io.File file = new java.io.File(Brasaria_Entry_Model.mActivity.getFilesDir(), key);
		try {
			java.nio.file.Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			brasaria.tools.android.logs.Logs.e("info", "SaveDataToPhone " + key + " e = " + e);
		}
	}

	public static boolean FileIsExist_Assets(String name) {
		try (java.io.InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(name)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * The text of the assets file name, or null when it can't be read.
	 */
	public static String getFile_Assets(String name) {
		try (java.io.InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(name)) {
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString(StandardCharsets.UTF_8.name());
		} catch (java.io.IOException e) {
			brasaria.tools.android.logs.Logs.e("info", "getFile_Assets " + name + " e = " + e);
			return null;
		}
	}
}
