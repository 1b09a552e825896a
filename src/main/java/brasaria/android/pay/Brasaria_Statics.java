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

	/** The device fields the SDK has collected (mMapPhoneInfo), as JSON. */
	public static String getBaseDeviceInfo() {
		return new org.json.JSONObject(mMapPhoneInfo).toString();
	}

	/** The app's package name, label, version name and version code, as JSON. */
	public static String getBaseAppInfo() {
		android.content.Context context = Brasaria_Entry_Model.mActivity;
		try {
			android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			org.json.JSONObject json = new org.json.JSONObject();
			json.put("packageName", info.packageName);
			json.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
			json.put("versionName", info.versionName);
			json.put("versionCode", info.versionCode);
			return json.toString();
		} catch (Exception e) {
			brasaria.tools.android.logs.Logs.e("info", "getBaseAppInfo e = " + e);
			return null;
		}
	}

	public static String getAdjustAdid() {
		return com.adjust.sdk.Adjust.getAdid();
	}

	public static String getAppsFLyerId() {
		return com.appsflyer.AppsFlyerLib.getInstance().getAppsFlyerUID(Brasaria_Entry_Model.mActivity);
	}

	/** Firebase's app instance id, or null while Firebase has not given it. */
	public static String getFirebaseAppInstanceId() {
		com.google.android.gms.tasks.Task<String> task = com.google.firebase.analytics.FirebaseAnalytics
				.getInstance(Brasaria_Entry_Model.mActivity).getAppInstanceId();
		return task.isSuccessful() ? task.getResult() : null;
	}
}
