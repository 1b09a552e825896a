/*
 * Builds the account-service requests (login, registration, guest registration, SMS codes, phone
 * and e-mail binding, password change and recovery, username lookup), sends them on a worker
 * thread and turns each reply into one callback. Each public request method records its flag and
 * event key, checks the URL and its own arguments, fills a JSON body and hands it to net_execute.
 * GetData encrypts the body, posts it and decrypts the reply; the reply goes back through
 * Brasaria_Handler to Response, which updates shared model state and calls Login_Net_callback.
 * mFlag, message, eventKey, isConfigured and userId are per-instance fields shared by all
 * requests, so one instance should carry one request at a time.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Not thread-safe: the request methods write shared fields that the worker thread and the handler
 * callback read later.
 */
public class Brasaria_LoginAuthority_Net {

	/**模块ID*/
	private static final String interfaceId = "2001";
	/** 修改密码 */
	public static final int LOGINFLAG_ChangePWD = 100;
	/** 游戏登录 */
	public static final int LOGINFLAG_Login = 0;
	/** 游戏注册 */
	public static final int LOGINFLAG_Regist = 9;
	/** 游戏快速注册 */
	public static final int LOGINFLAG_Regist_Quick = 10;
	/** 账号绑定邮箱 */
	public static final int LOGINFLAG_BingEmail = 101;
	/** 绑定已有账号 */
	public static final int LOGINFLAG_BingAccount = 102;
	/** 手机短信验证码 */
	public static final int LOGINFLAG_ValidatedCodes = 103;
	/** 手机短信验证码 */
	public static final int LOGINFLAG_Verify_PhoneCode = 109;
	/** 绑定手机 */
	public static final int LOGINFLAG_BingMobile = 104;
	/** 解绑绑定手机 */
	public static final int LOGINFLAG_RidMobile = 105;
	/** 换绑手机 */
	public static final int LOGINFLAG_ChangeBing = 106;

	/** 找回密码 */
	public static final int LOGINFLAG_FindPwd = 107;
	/** 自动获取用户名 */
	public static final int LOGINFLAG_GetUserName = 108;

	/** 绑定已有账号 */
	public static final int LOGINFLAG_BingAccount_TW = 110;
	
	/** 注册手机GETCODE码 */
	public static final String Regist_Phone_GETCODE = "mobileReg";
	/** 修改绑定手机GETCODE码 */
	public static final String UpdateBindMobile_GETCODE = "UpdateBindMobile";
	/** 绑定手机GETCODE码 */
	public static final String BindMobile_GETCODE = "BindMobile";
	/** 解绑手机GETCODE码 */
	public static final String UnBindMobile_GETCODE = "UnBindMobile";


	/** 当前请求类型 */
	private int mFlag;

	/** 返回信息 */
	private String message;
	/**
	 * 回调信息使用
	 */
	private Context mContext;

	/**
	 * Full endpoint, fixed in the constructor; every request, whatever its interfaceId, is posted
	 * here.
	 */
	private String Url;

	/**
	 * Created on the UI thread by the constructor; until that runnable has run it is null and
	 * net_execute silently drops the result.
	 */
	private Brasaria_Handler mBrasaria_Handler;

	/**
	 * Receives exactly one LoginSuccess or LoginFail per request, except for a blocked account or
	 * a null handler, where no callback is made.
	 */
	private Login_Net_callback mCallback;
	/**
	 * HTTP helper bound to mContext, reused by every GetData call.
	 */
	public Brasaria_Go_Http go_http;
	/**
	 * Last isConfigured value seen in any response; kept across requests because it is only
	 * overwritten when a reply contains the key.
	 */
	private String isConfigured;
	/**
	 * Last non-missing uid from a reply; like isConfigured, it persists across requests and feeds
	 * the blocked-account dialog choice.
	 */
	private String userId;
	/**
	 * Tag for the diagnostic log sent when a reply cannot be decrypted; each request method
	 * overwrites it with its own name.
	 */
	private String eventKey = "default";

	/**
	 * Must be called with Brasaria_Entry_Model already initialised, since both netInitData and
	 * mActivity are read here.
	 */
	public Brasaria_LoginAuthority_Net(Context context,
									  Login_Net_callback callback) {
		this.mCallback = callback;
		this.mContext = context;
		// The fixed path is appended here, so the user URL only has to supply scheme and host.
		Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/uMember/userLoginMgr.do";
		go_http = new Brasaria_Go_Http(mContext);
		
		// Posting the Handler creation to the UI thread binds it to the main looper, so Response
		// always runs on the UI thread even though GetData runs on a worker.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	/**
	 *联网失败后,是否停止目前接口
	 * 
	 * @param net_stop
	 *            true-停止接口 false-继续接口
	 */
	private boolean Net_stop = false;

	/**
	 * Checked when a reply is delivered, not when it is sent: setting true after a request started
	 * still suppresses that request's callback, while the network call itself continues.
	 */
	public void setNetStop(boolean net_stop) {
		this.Net_stop = net_stop;
	}

	/**
	 * 获得前段接口信息
	 * 
	 * @param loginFlag
	 *            0:登录 9:注册
	 * @param Token
	 * @return
	 */
	private JSONObject getHead(int loginFlag, String Token) {
		// Only Login, Regist and RegistQuickWithDeviceId start from this header; the other
		// requests build their own body with their own interfaceId.
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", interfaceId);
			jsBody.put("loginFlag", String.valueOf(loginFlag));
			// Login and guest registration pass an empty token; only Regist forwards the caller's
			// Token.
			jsBody.put("tokenId", Token);
			// 游戏标识
			jsBody.put("gameKey", "");
			// The pCode field carries the four local ids concatenated; see getPCode.
			jsBody.put("pCode", getPCode());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBody;
	}

	/**
	 * Joins the four ids with no separator, in this fixed order; for example serviceId "10",
	 * channelId "5", deviceGroupId "2" and localeId "1" give "10521".
	 */
	private String getPCode() {
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId
				+ Brasaria_Entry_Model.getInstance().localInitData.channelId
				+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
				+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}

	/**
	 * Runs after each method has set mFlag, so the -2 failure reports the flag of the request that
	 * was refused.
	 */
	private boolean IsUrl() {
		if (Url == null || Url == "") {
			// On failure the caller gets code -2 and the localised URL error text, and no request
			// is sent.
			mCallback.LoginFail(mFlag, -2, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_net_usercenterurl_error",
							"string")));
			return false;
		}
		return true;
	}

	/**
	 * 登录
	 *
	 * @param UId
	 *            用户帐号名
	 * @param UPwd
	 *            用户帐号密码
	 */
	public void Login(String UId, String UPwd) {
		// mFlag and eventKey are set before any check, so every early failure below already
		// carries this request's flag.
		mFlag = LOGINFLAG_Login;
		eventKey = "Login";
		if (!IsUrl())
			return;

		// An empty or null name or password fails locally with code 12 and no network call.
		if (UId == null || UId.length() <= 0 || UPwd == null
				|| UPwd.length() <= 0 ) {
			mCallback.LoginFail(
					mFlag,
					12,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}

		// Fallback failure text; Response replaces it with the server's desc when the reply
		// parses.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_login_login_fail", "string"));
		// Login sends no token, so tokenId is the empty string.
		JSONObject jsBody = getHead(mFlag, "");
		try {
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("userName", UId);
			// The MAC comes from the shared phone-info map; a missing entry yields null, which
			// JSONObject.put treats as removing the key.
			jsUserInfo.put("mac",Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsUserInfo.put("userPwd", UPwd);
			jsUserInfo.put("mobile", "");
			jsUserInfo.put("email", "");
			jsUserInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("deviceUniqueID", "");
			
			// Every entry of the shared third-party map is copied as is; an empty non-null map
			// still sends an empty bindThirdParams object.
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject jsThirdParmas = new JSONObject();
				Set<String> sets = Brasaria_Statics.mHashMap_Pgs_Login.keySet();
				for (String key : sets) {
					jsThirdParmas.put(key, Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				jsBody.put("bindThirdParams", jsThirdParmas);
			}
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// JSON errors above are only printed, so a partly filled body can still be sent.
		net_execute(jsBody.toString());
	}
	
	/**
	 * 注册
	 * 
	 * @param Token
	 *            TOKEN
	 * @param UId
	 *            用户帐号名
	 * @param UPwd
	 *            用户帐号密码
	 * @param Emali
	 *            用户邮箱
	 */
	public void Regist(String Token, String UId, String UPwd, String Emali) {
		// Same body layout as Login but with the caller's token and e-mail; local validation
		// failure uses code 22.
		mFlag = LOGINFLAG_Regist;
		eventKey = "Regist";
		if (!IsUrl())
			return;

		// Only name and password are checked; Emali and Token are sent as given, even if null or
		// empty.
		if (UId == null || UId.length() <= 0 || UPwd == null || UPwd.length() <= 0 ) {
			mCallback.LoginFail(
					mFlag,
					22,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_regist_error", "string"));

		// Unlike Login, the head carries the caller's Token as tokenId.
		JSONObject jsBody = getHead(mFlag, Token);
		try {
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("userName", UId);
			jsUserInfo.put("mac",Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsUserInfo.put("userPwd", UPwd);
			jsUserInfo.put("mobile", "");
			jsUserInfo.put("email", Emali);
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			jsUserInfo.put("deviceUniqueID", "");
			
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject jsThirdParmas = new JSONObject();
				Set<String> sets = Brasaria_Statics.mHashMap_Pgs_Login.keySet();
				for (String key : sets) {
					jsThirdParmas.put(key, Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				jsBody.put("bindThirdParams", jsThirdParmas);
			}
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}
	/**
	 * 游客登录(包含前段接口)
	 * @param Token 用户帐号名
	 */
	public void RegistQuick(final String Token) {
		// Flag is set first so the failure below, reported with code 10, carries the
		// guest-registration flag.
		mFlag = LOGINFLAG_Regist_Quick;
		// The device unique id must exist before the request is built, so the request is only sent
		// from the success callback.
		new Brasaria_Account_GetDeviceUniqueId(mContext)
				.GetDeviceUniqueId(new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
					@Override
					public void GetDeviceUniqueIdFail() {
						mCallback
								.LoginFail(
										mFlag,
										10,
										mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_dialog_login_login_fail", "string")));
					}

					@Override
					public void GetDeviceUniqueId(String DeviceUniqueId) {
						// The id handed to this callback is not used; RegistQuickWithDeviceId
						// reads the stored value back itself.
						RegistQuickWithDeviceId(Token);
					}
				});
	}
	/**
	 * 游客登录
	 * @param Token 用户帐号名
	 */
	private void RegistQuickWithDeviceId(String Token) {
		// Sets mFlag again because other requests may have run on this instance while the id was
		// being fetched.
		mFlag = LOGINFLAG_Regist_Quick;
		eventKey = "RegistQuick";
		if (!IsUrl())
			return;

		message = Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_fail");

		JSONObject jsBody = getHead(mFlag, "");
		try {
			// A null stored id is sent as an empty string rather than omitted.
			String deviceUniqueID = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(mContext);
			Logs.i("info", "  DeviceUniqueId  net = " + deviceUniqueID);
			JSONObject jsUserInfo = new JSONObject();
			// Guest registration sends only deviceUniqueID in userInfo, plus any third-party
			// parameters.
			jsUserInfo.put("deviceUniqueID", (deviceUniqueID == null) ? "" : deviceUniqueID);
			
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject jsThirdParmas = new JSONObject();
				Set<String> sets = Brasaria_Statics.mHashMap_Pgs_Login.keySet();
				for (String key : sets) {
					jsThirdParmas.put(key, Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				jsBody.put("bindThirdParams", jsThirdParmas);
			}
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}

	/**
	 * 获得短信验证手机
	 * 
	 * @param Token
	 * @param PhoneNum
	 * @param Action
	 */
	public void GetValidatedCodes(String Token, String PhoneNum, String Action) {
		// A missing phone number fails locally with code 42; Token and Action are sent unchecked.
		mFlag = LOGINFLAG_ValidatedCodes;
		eventKey = "GetValidatedCodes";
		if (!IsUrl()){
			return;
		}
		if (PhoneNum == null || PhoneNum.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_binging_phonenum_hint"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_dialog_binding_sendcodeerror");
		// Body built without getHead: no loginFlag or pCode, and action is placed both at the top
		// level and inside userInfo.
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0007");
			jsBody.put("tokenId", Token);
			jsBody.put("action", Action);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("action", Action);
			jsUserInfo.put("mobile", PhoneNum);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		net_execute(jsBody.toString());
	}

	/**
	 * 账号绑定手机
	 * 
	 * @param Token
	 * @param PhoneNum
	 * @param Code
	 * @param Pwd
	 */
	public void BingMobile(String Token, String PhoneNum, String Code,
			String Pwd) {
		mFlag = LOGINFLAG_BingMobile;
		eventKey = "BingMobile";
		if (!IsUrl())
			return;

		// All four values are required; any null or empty one fails with code 42 and the
		// bind-error text.
		if (Token == null || Token.length() <= 0 || PhoneNum == null
				|| PhoneNum.length() <= 0 || Code == null || Code.length() <= 0
				|| Pwd == null || Pwd.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_dialog_binding_binderror_1"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_binding_binderror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0008");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("mobile", PhoneNum);
			jsUserInfo.put("code", Code);
			jsUserInfo.put("password", Pwd);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		net_execute(jsBody.toString());
	}

	/**
	 * 账号绑定邮箱
	 * 
	 * @param Token
	 * @param Account
	 * @param Email
	 * @param Pwd
	 */
	public void BingEmail(String Token, String Account, String Email, String Pwd) {
		mFlag = LOGINFLAG_BingEmail;
		eventKey = "BingEmail";
		if (!IsUrl())
			return;
		// Pwd is not part of this check and is sent as given.
		if (Token == null || Token.length() <= 0 || Account == null
				|| Account.length() <= 0 || Email == null
				|| Email.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		// The fallback message here is the generic parameter-error text, the same text used for
		// local validation failures.
		message = Brasaria_GetResId.GetString(mContext,"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0021");
			jsBody.put("tokenId", Token);
			jsBody.put("action", "0");
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("email", Email);
			jsUserInfo.put("uId", Account);
			jsUserInfo.put("password", Pwd);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		net_execute(jsBody.toString());
	}

	/**
	 * 修改密码
	 * 
	 * @param Token
	 * @param Pwd
	 * @param Uid
	 */
	public void ChangePassword(String Token, String Uid, String Pwd) {
		// ChangePassword fails locally with code 32 when any of the three values is missing.
		mFlag = LOGINFLAG_ChangePWD;
		eventKey = "ChangePassword";
		if (!IsUrl())
			return;

		if (Token == null || Token.length() <= 0 || Uid == null
				|| Uid.length() <= 0 || Pwd == null || Pwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 32, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0004");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("newUserPwd", Pwd);
			jsUserInfo.put("uId", Uid);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}

	/**
	 * 绑定账号
	 * 
	 * @param Token
	 * @param Account
	 * @param Pwd
	 */
	public void BindAccount(String Token, String Account, String Pwd) {
		mFlag = LOGINFLAG_BingAccount;
		eventKey = "BindAccount";
		if (!IsUrl())
			return;
		if (Token == null || Token.length() <= 0 || Account == null
				|| Account.length() <= 0 || Pwd == null || Pwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0006");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("username", Account);
			jsUserInfo.put("password", Pwd);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}

	/**
	 * 解绑定手机
	 * 
	 * @param Token
	 * @param Pwd
	 * @param smsCode
	 */
	public void RidMobile(String Token, String Pwd,String smsCode) {
		mFlag = LOGINFLAG_RidMobile;
		eventKey = "RidMobile";
		if (!IsUrl())
			return;
		// Only Token and Pwd are checked; smsCode is sent as given, and a missing one fails with
		// code 43.
		if (Token == null || Token.length() <= 0
				|| Pwd == null || Pwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0009");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("password", Pwd);
			jsUserInfo.put("code", smsCode);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}

	/**
	 * 换绑定手机
	 * 
	 * @param Token
	 * @param Pwd
	 * @param smsCode
	 * @param newPhoneNum
	 */
	public void ChangeBingMobile(String Token, String Pwd,String smsCode,String newPhoneNum) {
		mFlag = LOGINFLAG_ChangeBing;
		eventKey = "ChangeBingMobile";
		if (!IsUrl())
			return;
		// Uses Brasaria_Statics.IsNull for all four values instead of explicit null and length
		// tests; failure code 43.
		if (Brasaria_Statics.IsNull(Token)
				|| Brasaria_Statics.IsNull(Pwd) 
				|| Brasaria_Statics.IsNull(smsCode) 
				|| Brasaria_Statics.IsNull(newPhoneNum)) {
			mCallback.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0010");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("newMobile", newPhoneNum);
			jsUserInfo.put("code", smsCode);
			jsUserInfo.put("password", Pwd);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}
	
	/**
	 * 更改注册或修改密码账号  短信验证
	 * @param Token
	 * @param PhoneNum
	 * @param VerifyCode
	 * @param Action
	 */
	public void Verify_PhoneCode(String Token, String PhoneNum,String VerifyCode ,String Action) {
		mFlag = LOGINFLAG_Verify_PhoneCode;
		eventKey = "Verify_PhoneCode";
		if (!IsUrl()){
			return;
		}
		// Action is not checked and goes into the body as given; the SMS code travels at the top
		// level as smsCode, not inside userInfo.
		if (Token == null || Token.length() <= 0 || PhoneNum == null
				|| PhoneNum.length() <= 0 ||  VerifyCode == null
				|| VerifyCode.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0027");
			jsBody.put("tokenId", Token);
			jsBody.put("action", Action);
			jsBody.put("smsCode", VerifyCode);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("mobile", PhoneNum);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		net_execute(jsBody.toString());
	}
	/**
	 * 找回密码
	 * 
	 * @param Token
	 * @param Account
	 */
	public void FindPwd(String Token, String Account) {
		mFlag = LOGINFLAG_FindPwd;
		eventKey = "FindPwd";
		if (!IsUrl())
			return;
		// Token and Account must both be present, otherwise code 43 is reported.
		if (Brasaria_Statics.IsNull(Token)
				|| Brasaria_Statics.IsNull(Account)) {
			mCallback.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0011");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("username", Account);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}

	/**
	 * 绑定账号
	 * @param Token
	 * @param Account
	 * @param Pwd
	 * @param email
	 */
	public void BindAccount_tw(String Token, String Account, String Pwd,String email) {
		// Like BindAccount but also requires e-mail and forwards the third-party map; the flag
		// differs so Response still handles its bindingMode.
		mFlag = LOGINFLAG_BingAccount_TW;
		eventKey = "BindAccount_tw";
		if (!IsUrl())
			return;
		if (Token == null || Token.length() <= 0 || Account == null
				|| Account.length() <= 0 || Pwd == null || Pwd.length() <= 0
				|| email == null || email.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0040");
			jsBody.put("tokenId", Token);
			
			JSONObject jsUserInfo = new JSONObject();
			jsUserInfo.put("username", Account);
			jsUserInfo.put("password", Pwd);
			jsUserInfo.put("deviceUniqueID", "");
			jsUserInfo.put("email",email);
			jsUserInfo.put("IDFA", "");
			jsUserInfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			
			if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
				JSONObject jsThirdParmas = new JSONObject();
				Set<String> sets = Brasaria_Statics.mHashMap_Pgs_Login.keySet();
				for (String key : sets) {
					jsThirdParmas.put(key, Brasaria_Statics.mHashMap_Pgs_Login.get(key));
				}
				jsBody.put("bindThirdParams", jsThirdParmas);
			}
			
			jsBody.put("userInfo", jsUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}
	
	/**
	 * 自动获取用户名
	 */
	public void GetUserName() {
		// No argument checks; the body carries only interfaceId, with no token or device data.
		mFlag = LOGINFLAG_GetUserName;
		eventKey = "GetUserName";
		if (!IsUrl())
			return;

		message = Brasaria_GetResId.GetString(mContext,
		"brasaria_tip_paramserror");
		JSONObject jsBody = new JSONObject();
		try {
			jsBody.put("interfaceId", "0023");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(jsBody.toString());
	}

	/**
	 * Only params[0] is used; each call starts a new thread, so overlapping requests run
	 * concurrently against the same shared fields.
	 */
	private void net_execute(final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking network call on the worker thread; a null result, whether from network,
				// decryption or any exception, later becomes a NODATA failure.
				String result = GetData(params[0]);
				// If the UI-thread handler is not created yet, the result is dropped and no
				// callback is made.
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;

					// The callback is replaced on the shared handler for every request, so a later
					// request's callback also handles any earlier message still queued.
					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
								@Override
								public void handlerCallBack(String content) {
									// mFlag is read at delivery time, so it reflects the most
									// recent request started on this instance.
									if (Net_stop == false) {
										Response(content, mFlag);
									}
								}
							});
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 联网数据解析
	 * 
	 * @param Data
	 *            联网回来的数据
	 */
	private void Response(String Data, final int Flag) {

		// A null or empty reply skips parsing and ends in the NODATA failure at the bottom.
		if (Data != null && Data.length() > 0) {
			JSONObject jsdata = null;
			String TokenID = null;
			String status = null;
			String reset = null;
			String loginType = "";
			try {
				// desc, status and reset are required; if any is missing, getString throws, the
				// later fields stay null, and Integer.parseInt(null) below produces the NODATA
				// failure.
				jsdata = new JSONObject(Data);
				message = jsdata.getString("desc");
				status = jsdata.getString("status");

				// reset is the server's result code; it is later parsed as the int passed to
				// LoginFail.
				reset = jsdata.getString("reset");
				// Optional keys only overwrite the stored values when present, so older values
				// survive replies that omit them.
				if (jsdata.has("isConfigured")) {
					isConfigured = jsdata.getString("isConfigured");
				}
				// A non-empty uid is also copied into the shared user model right away, before
				// success or failure is decided.
				if (jsdata.has("uid")) {
                                    	userId = jsdata.getString("uid");
                                    	if(!Brasaria_Statics.IsNull(userId))
                                    	{
                                    		Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
                                    	}
				}
	
				// extendInfo replaces the global ExtendInfo whenever present, whatever the status.
				if (jsdata.has("extendInfo")) {
					Brasaria_Statics.ExtendInfo = jsdata.getJSONObject("extendInfo");
					Logs.i("info", "Response extendInfo = " + Brasaria_Statics.ExtendInfo.toString());
				}
				// 账号已经被封停
				if ("1".equals(status) && "1200".equals(reset)) {
					
					// Status "1" with reset "1200" shows a dialog on the UI thread and returns
					// without calling the callback, so callers get no LoginSuccess or LoginFail
					// for this case.
					Brasaria_Entry_Model.mActivity.runOnUiThread( new Runnable(){
			            public void run() {
							// The exit-game tip appears unless isConfigured is "1" and a userId is
							// known; only then is the customer-service tip offered instead.
							if(Brasaria_Statics.IsNull(isConfigured)
									||!isConfigured.equals("1")
									|| Brasaria_Statics.IsNull(userId))
							{
								new Brasaria_Tip(
										mContext,
										true,
										Brasaria_GetResId.GetString(mContext,
												"brasaria_tip_exitgame"), "",
										message,
										new Brasaria_Tip.OnTipClickListener() {
		
											@Override
											public void onClickConfirm() {
												Brasaria_Statics.exitGame();
											}
		
											@Override
											public void onClickCancel() {
											}
										}).show();
							}
							else{
								String confirm = Brasaria_GetResId.GetString(mContext, "brasaria_account_closure_customer_service_msg");
								new Brasaria_Account_Closure_Tip(
										mContext,
										true,
										"",
										confirm,
										message,
										new Brasaria_Account_Closure_Tip.OnTipClickListener() {
		
											@Override
											public void onClickConfirm() {
												
											}
		
											@Override
											public void onClickCancel() {
												Brasaria_Loading.stop_Loading();
												// 进入客服
												Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
											}
										}).show();
							}
			            }
					});
					
					// Ends handling here so the generic failure path below cannot also report this
					// reply.
					return;
				}
				// Only the success pair status "0" and reset "1000" reads the flag-specific
				// fields; a missing field throws, yet the success path below still runs with what
				// was read.
				if ("0".equals(status) && "1000".equals(reset)) {

					// Login, registration and guest registration must return a tokenId; a missing
					// one leaves TokenID null but still reports success.
					if (LOGINFLAG_Login == Flag || LOGINFLAG_Regist == Flag
						 || LOGINFLAG_Regist_Quick==Flag) {
						TokenID = jsdata.getString("tokenId");
						loginType = "";
					} else if (LOGINFLAG_BingAccount == Flag 
							|| LOGINFLAG_BingAccount_TW == Flag) {
						Brasaria_Statics.Brasaria_Authority_BindingMode = jsdata
								.getString("bindingMode");
					}
					else if(LOGINFLAG_ValidatedCodes == Flag)
					{
						// SMS-code replies only yield a token when the init data's
						// login-and-register type is not 0.
						if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() != 0)
						{
							TokenID = jsdata.getString("tokenId");
							loginType = "";
						}
					}
					
					// A missing loginType or bindingMode throws here, leaving loginType as "" so
					// no statistics event is sent.
					if ((LOGINFLAG_Login == Flag) || (LOGINFLAG_Regist == Flag) || (LOGINFLAG_Regist_Quick == Flag)) {
						loginType = jsdata.getString("loginType");
						Brasaria_Statics.Brasaria_Authority_BindingMode = jsdata
								.getString("bindingMode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Rechecked outside the try because parsing may have stopped early; status and reset
			// keep whatever values were read before the exception.
			if ("0".equals(status) && "1000".equals(reset)) {

				// For the three login-type flags the shared user model is filled from the reply
				// and the heartbeat is started before the caller is told.
				if (LOGINFLAG_Regist == Flag || LOGINFLAG_Login == Flag || LOGINFLAG_Regist_Quick == Flag) {
					Brasaria_Entry_Model.getInstance().userInfo.setIsBrasariaUser(true);
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(jsdata);
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
					
					
					// loginType "1" or "2" counts as a registration, "10" or "11" as a login; any
					// other value sends no statistics event.
					if("1".equals(loginType) || "2".equals(loginType))
					{
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					}
					else if("11".equals(loginType)
							|| "10".equals(loginType))
					{
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					}
					// For login flags the TokenID comes from the reply; for other flags it is null
					// unless the SMS-code case set it.
					mCallback.LoginSuccess(Flag, TokenID, jsdata);
					
					
				}
				else
				{
					// Non-login requests receive the whole reply in jsdata so the caller can read
					// its own result fields.
					mCallback.LoginSuccess(Flag, TokenID, jsdata);
				}
				return;
			}
			// Any other status is a failure reported with the server's reset code; for example
			// reset "1003" becomes LoginFail(flag, 1003, desc).
			try {
				mCallback.LoginFail(Flag, Integer.parseInt(reset), message);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				mCallback.LoginFail(Flag, Brasaria_Account_BaseNet.NET_FAIL_NODATA, Brasaria_GetResId.GetString(
						mContext, "brasaria_http_error_nodata"));
			}
			return;
		}
		// An empty or null reply, usually the null returned by GetData, is reported as
		// NET_FAIL_NODATA with the localised no-data text.
		mCallback.LoginFail(Flag, Brasaria_Account_BaseNet.NET_FAIL_NODATA,
				Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
	}

	/**
	 * Returns the decrypted reply text or null; every exception is caught and printed, so callers
	 * only ever see null on failure.
	 */
	private String GetData(String Info) {
		String DecryRes = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			// The request JSON is encrypted with the shared SecretKey before sending; the same key
			// decrypts the reply.
			String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(Info, Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  req");
			// The encrypted body and the SecretDK value are sent as form parameters jsonStr and
			// dk, together with the shared headers.
			String Data = go_http.Get_HttpString(Url, "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);

			// A null HTTP result skips decryption, leaving DecryRes null.
			if (Data != null) {
				DecryRes = DK_CreateSecret.DecryptByDESFromStringKey(Data, Brasaria_Statics.SecretKey);
				// When the reply cannot be decrypted into text, the raw reply is logged under this
				// request's eventKey as event "118" before null is returned.
				if(Brasaria_Statics.IsNull(DecryRes)){
				    JSONObject eventParamsJson = new JSONObject();
				    try {
				        eventParamsJson.put("message", Data);
				    } catch (JSONException e) {
				    }
				    HashMap<String,Object> logValue = new HashMap<String,Object>();
				    logValue.put("eventKey",eventKey);
				    logValue.put("eventParams",eventParamsJson.toString());
				    Logs.i("info logValue =",logValue.toString());
				    Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118","sdk-act", logValue);
				}
			}
			Logs.i("info", "GetData DecryptByDESFromStringKey  res");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when any step failed; Response treats that as no data.
		return DecryRes;
	}

	/**
	 * Implemented by the caller; both methods run on the UI thread because Response is reached
	 * through the main-looper handler, except the local validation failures, which run on the
	 * caller's thread.
	 */
	public interface Login_Net_callback {
		/**
		 * 成功后返回数据
		 * 
		 * @param Flag
		 * @param TokenID
		 * @param jsdata
		 */
		public void LoginSuccess(int Flag, String TokenID, JSONObject jsdata);

		/**
		 * 失败后返回
		 * 
		 * @param Flag
		 * @param resetCode
		 * @param Msg
		 */
		public void LoginFail(int Flag, int resetCode, String Msg);
	}

}
