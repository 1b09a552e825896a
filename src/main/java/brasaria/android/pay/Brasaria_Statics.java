package brasaria.android.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_UserInfoCallBack;
import brasaria.android.configure.Brasaria_FileUtils;
import brasaria.android.info.ChargeInfo;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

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
	public static Map<String, String> mMapPhoneInfo = null;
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

	/** Whether the game's activity shows in landscape. */
	public static boolean IsLANDSCAPE() {
		return Brasaria_Entry_Model.mActivity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Third-party login parameters sent with a login (bindThirdParams); null when none. */
	public static HashMap<String, String> mHashMap_Pgs_Login = null;
	/** The remark sent with an account login or register. */
	public static String Brasaria_Login_remark = "";
	/** How the account was bound, as the user centre last answered. */
	public static String Brasaria_Authority_BindingMode;
	/** The extendInfo of the user centre's last answer. */
	public static JSONObject ExtendInfo;
	/** Whether a login dialog is being shown. */
	public static boolean IsExecute = false;

	public static Brasaria_UserInfoCallBack mImplicitLogon;
	public static Brasaria_UserInfoCallBack mGetSystemUserName;
	public static Brasaria_AuthorityCallBack mChangePwdResult, mBingEmailResult, mBingAccountResult,
			mGetValidatedResult, mBingMobileResult, mRidMobileResult, mChangeBingMobileResult, mFindPwdResult;

	/**
	 * A login ended well: the game hears it (as a switch while one is under way), and a guest whom
	 * the init data forces to bind is shown the bind dialog.
	 */
	public static void LoginSuccess(String token, String userJson) {
		loginUUID = UUID.randomUUID().toString();
		Brasaria_Entry entry = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity);
		Brasaria_CallBackListener listener = entry.getCallBackListener();
		if (entry.endSwitching()) {
			listener.Brasaria_SwitchingAccount(true, token, userJson);
		} else {
			listener.Brasaria_LoginSuccess(token, userJson);
		}
		if (Brasaria_Account_TW_Account.check_UserBind()) {
			Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback() {
				@Override
				public void Binding_Success(String token, String userJson) {
					entry.getAccountBindListener().Brasaria_AccountBindSuccess(token, userJson);
				}

				@Override
				public void Binding_Fail(int code) {
					entry.getAccountBindListener().Brasaria_AccountBindFail(code);
				}

				@Override
				public void Binding_Cancel() {
					entry.getAccountBindListener().Brasaria_AccountBindCancel();
				}
			});
		}
	}

	public static void LoginFail(int code, String msg) {
		Logs.i("info", "LoginFail code = " + code + ", msg = " + msg);
		Brasaria_Statistics_Entry.getInstance().sendAccountLogonFail(String.valueOf(code), msg, "");
		Brasaria_Entry entry = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity);
		if (entry.endSwitching()) {
			entry.getCallBackListener().Brasaria_SwitchingAccount(false, null, null);
		} else {
			entry.getCallBackListener().Brasaria_LoginFail(code);
		}
	}

	public static void LogoutSuccess() {
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getCallBackListener().Brasaria_LogoutSuccess();
	}

	/**
	 * Ends the game, as the game's own exit does.
	 */
	public static void exitGame() {
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getCallBackListener().Brasaria_ExitGame();
	}

	public static boolean isEmail(String str) {
		return str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches();
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** The device fields the SDK has collected (mMapPhoneInfo), as JSON. */
	public static String getBaseDeviceInfo() {
		synchronized (mMapPhoneInfo) {
			return new JSONObject(mMapPhoneInfo).toString();
		}
	}

	/** The app's package name, label, version name and version code, as JSON. */
	public static String getBaseAppInfo() {
		Context context = Brasaria_Entry_Model.mActivity;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			JSONObject json = new JSONObject();
			json.put("packageName", info.packageName);
			json.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
			json.put("versionName", info.versionName);
			json.put("versionCode", info.versionCode);
			return json.toString();
		} catch (Exception e) {
			Logs.e("info", "getBaseAppInfo e = " + e);
			return null;
		}
	}

	public static String getAdjustAdid() {
		return Adjust.getAdid();
	}

	public static String getAppsFLyerId() {
		return AppsFlyerLib.getInstance().getAppsFlyerUID(Brasaria_Entry_Model.mActivity);
	}

	/** Firebase's app instance id, or null while Firebase has not given it. */
	public static String getFirebaseAppInstanceId() {
		Task<String> task = FirebaseAnalytics
				.getInstance(Brasaria_Entry_Model.mActivity).getAppInstanceId();
		return task.isSuccessful() ? task.getResult() : null;
	}

	/** The game's callback for the payment under way (Brasaria_Entry.Brasaria_Pay). */
	public static Brasaria_PaymentCallBack mChargingResult;
	/** One id for each payment, sent with the order (sdkUdId) and with the payment's events. */
	public static String payUUID = "";
	/** One id for each login, sent with the SDK's events. */
	public static String loginUUID = "";

	/**
	 * Ends the payment under way as failed with code.
	 */
	public static void PaymentFail(int code) {
		ChargeInfo charge = Brasaria_Entry_Model.getInstance().mChargeInfo;
		mChargingResult.Brasaria_PaymentFail(code, charge.getOrderId(), charge.getChannelOrderId(), charge.getPropId());
	}

	/**
	 * The data saved under key by SaveDataToPhone, or null when there is none.
	 */
	public static byte[] GetDataFromPhone(Context context, String key) {
		return Brasaria_FileUtils.read(new File(context.getFilesDir(), key).getPath());
	}

	/**
	 * Saves value under key in the app's files.
	 */
	public static void SaveDataToPhone(String key, String value) {
		Brasaria_FileUtils.write(new File(Brasaria_Entry_Model.mActivity.getFilesDir(), key).getPath(),
				value.getBytes(StandardCharsets.UTF_8));
	}

	public static boolean FileIsExist_Assets(String name) {
		try (InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(name)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The text of the assets file name, or null when it can't be read.
	 */
	public static String getFile_Assets(String name) {
		try {
			return new String(Brasaria_FileUtils.read(Brasaria_Entry_Model.mActivity.getAssets().open(name)),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logs.e("info", "getFile_Assets " + name + " e = " + e);
			return null;
		}
	}
}
