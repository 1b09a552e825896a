/*
 * Static entry points for account operations: login, registration, quick login, password change
 * and recovery, and binding of email, account and mobile. Each entry method checks its arguments,
 * reports bad input straight to a callback, and otherwise sends the request through a shared
 * Brasaria_LoginAuthority_Net that is created on first use and whose results all come back to
 * mLogin_Net_callback. That callback routes by request flag. Login-type results go to the
 * Brasaria_Statics login hooks or to mImplicitLogon, depending on the mLoginFlag set by the last
 * login entry. Other operations report to per-operation callbacks held in Brasaria_Statics, most
 * of them stored by the matching entry method. Device-id quick login uses a separate net object
 * and callback, which also saves the returned user into the model before reporting.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_NewQuickLogin;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * 账号接口
 */
public class Brasaria_Account_Interface {
	/**
	 * Held in mLoginFlag to choose where results of login-type requests go. 0 routes them to
	 * Brasaria_Statics.LoginSuccess/LoginFail, and 1 routes them to mImplicitLogon.
	 */
	private static final int Login_Flag = 0;//默认登陆
	private static final int Login_Implicit_Flag = 1;//隐式登陆
	/**
	 * Created by init and set back to null by mLogin_Net_callback.LoginFail, which is why every
	 * entry method checks it for null before use; after any failure the next call builds a fresh
	 * instance bound to the current Brasaria_Entry_Model.mActivity.
	 */
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * Written by each login-type entry method and read only when a login-type result arrives, so
	 * if two such requests overlap, both results follow the flag of whichever entry ran last.
	 */
	private static int mLoginFlag;
	
	/**
	 * Created on the first device-id quick login and reused after that; unlike mLoginAuthority_Net
	 * it is never reset.
	 */
	private static Brasaria_Account_Net_NewQuickLogin mBrasaria_Account_Net_NewQuickLogin;
	
	/**
	 * Receives only the results of Brasaria_DeviceUniqueId_Quicklogin. Unlike the login path in
	 * mLogin_Net_callback, a success here also stores the returned user in the model and on disk
	 * before reporting.
	 */
	private static Brasaria_Account_BaseNet.Account_Net_callback mLogin_QuickLogin_callback = new Brasaria_Account_BaseNet.Account_Net_callback() 
	{
		@Override
		public void AccountNetSuccess(String token, JSONObject response) 
		{
			JSONObject userInfo=null;
			// A response without a userInfo object counts as a failure with code -3. It is sent
			// through this callback's own AccountNetFail so that it honours mLoginFlag, and the
			// return stops the user from being saved.
			try {
				userInfo = response.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
				AccountNetFail(-3, null);
				return;
			}
			// The model's user info is cleared before parsing so that fields from the previous
			// user are not carried into the new one. It is then saved through
			// Brasaria_UserInfo.save.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(response);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			// Login_Flag sends the token and the userInfo JSON text to the normal login hook;
			// otherwise the implicit-login listener gets the JSON object itself.
			if(mLoginFlag==Login_Flag){
				Brasaria_Statics.LoginSuccess( token, userInfo.toString());
			}else{
				Brasaria_Statics.mImplicitLogon.Brasaria_Success(userInfo);
			}
		}

		@Override
		public void AccountNetFail(int code, String msg) 
		{
			if(mLoginFlag==Login_Flag){
				Brasaria_Statics.LoginFail(code, msg);
			}else{
				Brasaria_Statics.mImplicitLogon.Brasaria_Fail(code);
			}
		}
	};

	/**
	 * Shared by every request made through mLoginAuthority_Net; flag says which request finished.
	 * 0, 9 and 10 are login-type requests. 100 to 108 each map to the result callback that the
	 * matching entry method stored in Brasaria_Statics. Any other flag is ignored.
	 */
	public static Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback=new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String token, JSONObject response) {
			switch (flag) {
				// 登录类请求
				case Brasaria_LoginAuthority_Net.LOGINFLAG_Login:
				case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist:
				case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick:
					JSONObject userInfo=null;
					// Same -3 handling as the quick-login callback, except that calling LoginFail
					// here also clears mLoginAuthority_Net.
					try {
						userInfo = response.getJSONObject("userInfo");
					} catch (JSONException e) {
						e.printStackTrace();
						LoginFail(flag, -3, null);
						return;
					}
					if(mLoginFlag==Login_Flag){
						Brasaria_Statics.LoginSuccess( token, userInfo.toString());
					}else{
						Brasaria_Statics.mImplicitLogon.Brasaria_Success(userInfo);
					}
					break;
				// The remaining operations pass no payload on success, except GetUserName, whose
				// whole response goes to its callback.
				case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangePWD:
					Brasaria_Statics.mChangePwdResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_BingEmail:
					Brasaria_Statics.mBingEmailResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_BingAccount:
					Brasaria_Statics.mBingAccountResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_ValidatedCodes:
					Brasaria_Statics.mGetValidatedResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_BingMobile:
					Brasaria_Statics.mBingMobileResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_RidMobile:
					Brasaria_Statics.mRidMobileResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangeBing:
					Brasaria_Statics.mChangeBingMobileResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_FindPwd:
					Brasaria_Statics.mFindPwdResult.Brasaria_Success();
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_GetUserName:
					Brasaria_Statics.mGetSystemUserName.Brasaria_Success(response);
					break;
				default:
					break;
			}
			
		}
		
		@Override
		public void LoginFail(int flag,int code,String msg) {
			// Cleared before the switch, for every flag including unknown ones, so that the next
			// entry call creates a new instance through init.
			mLoginAuthority_Net=null;
			switch (flag) {
				// 登录类请求
				case Brasaria_LoginAuthority_Net.LOGINFLAG_Login:
				case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist:
				case Brasaria_LoginAuthority_Net.LOGINFLAG_Regist_Quick:
					if(mLoginFlag==Login_Flag){
						Brasaria_Statics.LoginFail(code, msg);
					}else{
						Brasaria_Statics.mImplicitLogon.Brasaria_Fail(code);
					}
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangePWD:
					Brasaria_Statics.mChangePwdResult.Brasaria_Fail(code);
					// return has the same effect as break here, since nothing follows the switch.
					return;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_BingEmail:
					Brasaria_Statics.mBingEmailResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_BingAccount:
					Brasaria_Statics.mBingAccountResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_ValidatedCodes:
					Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_BingMobile:
					Brasaria_Statics.mBingMobileResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_RidMobile:
					Brasaria_Statics.mRidMobileResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_ChangeBing:
					Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_FindPwd:
					Brasaria_Statics.mFindPwdResult.Brasaria_Fail(code);
					break;
				case Brasaria_LoginAuthority_Net.LOGINFLAG_GetUserName:
					Brasaria_Statics.mGetSystemUserName.Brasaria_Fail(code);
					break;
				default:
					break;
			}
			
		}
	};
	
	/**
	 * Binds the net object to mLogin_Net_callback, so the results of every request made through it
	 * pass through the flag switch above.
	 */
	private static void init(){
		mLoginAuthority_Net=new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,mLogin_Net_callback);
	}
	/*================================STATIC================================*/
	/**
	 * 登录
	 * @param account 账号
	 * @param pwd 密码
	 */
	public static void Brasaria_login(String account,String pwd){
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		// Empty input fails at once with code 12 and a localized message, without a network call;
		// the net object has already been created by this point, even when the call is rejected.
		if((Brasaria_Statics.IsNull(account)||Brasaria_Statics.IsNull(pwd))){
			Brasaria_Statics.LoginFail(12, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_ErrorData"));
			return;
		}
		// Rejects any character that takes more than one byte in the platform default charset
		// (UTF-8 on Android). For example "abc" has length 3 and 3 bytes and passes, while "é" has
		// length 1 but 2 bytes and is refused with code 12.
		if ((account.length() != account.getBytes().length)||(pwd.length() != pwd.getBytes().length)){
			Brasaria_Statics.LoginFail(12, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_ErrorData"));
			return;
		}
		mLoginAuthority_Net.Login(account, pwd);
	}
	
	
	/**
	 * Sends the same request as Brasaria_login but skips the empty and byte-length checks, and
	 * routes the results to Brasaria_Statics.mImplicitLogon instead of the login hooks.
	 */
	public static void Brasaria_login_Implicit(String account,String pwd){
		mLoginFlag = Login_Implicit_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		mLoginAuthority_Net.Login(account, pwd);
	}
	
	/**
	 * 快速登录
	 */
	public static void Brasaria_Quicklogin(){
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		// Sends an empty argument; the result comes back as LOGINFLAG_Regist_Quick and is handled
		// like an ordinary login.
		mLoginAuthority_Net.RegistQuick("");
	}
	
	/**
	 * Uses its own net object and mLogin_QuickLogin_callback rather than mLoginAuthority_Net, so
	 * its failures do not reset mLoginAuthority_Net.
	 */
	public static void Brasaria_DeviceUniqueId_Quicklogin(){
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		if (mBrasaria_Account_Net_NewQuickLogin==null) {
			mBrasaria_Account_Net_NewQuickLogin=new Brasaria_Account_Net_NewQuickLogin(Brasaria_Entry_Model.mActivity,mLogin_QuickLogin_callback);
		}
		mBrasaria_Account_Net_NewQuickLogin.Login();
	}
	
	/**
	 * 注册
	 * @param account 账号
	 * @param pwd 密码
	 */
	public static void Brasaria_Regist(String account,String pwd){
		mLoginFlag = Login_Flag;
		Brasaria_Entry.LoginFlag = 0;
		
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		if((Brasaria_Statics.IsNull(account)||Brasaria_Statics.IsNull(pwd))){
			Brasaria_Statics.LoginFail(22, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_ErrorData"));
			return;
		}
		// Same checks as Brasaria_login, but failures report code 22.
		if ((account.length() != account.getBytes().length)||(pwd.length() != pwd.getBytes().length)){
			Brasaria_Statics.LoginFail(22, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_LoginFail_Login_ErrorData"));
			return;
		}
		// Both outer arguments are sent empty, and a successful registration is reported like a
		// login through LOGINFLAG_Regist.
		mLoginAuthority_Net.Regist("", account, pwd, "");
	}
	
	/**
	 * Implicit counterpart of Brasaria_Regist: it runs no input checks, and its results go to
	 * mImplicitLogon.
	 */
	public static void Brasaria_Regist_Implicit(String account,String pwd){
		mLoginFlag = Login_Implicit_Flag;
		Brasaria_Entry.LoginFlag = 0;
		
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		mLoginAuthority_Net.Regist("", account, pwd, "");
	}
	
	/**
	 * 修改密码
	 * @param  newUserPwd 新密码
	 */
	public static void Brasaria_ChangePwd(String newUserPwd,Brasaria_AuthorityCallBack result){
		// A null callback drops the request silently. The callback is stored before validation so
		// that code 31 for an empty password reaches it. Storing replaces any earlier callback, so
		// overlapping calls report only to the latest one.
		if(result==null)return;
		Brasaria_Statics.mChangePwdResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		if((Brasaria_Statics.IsNull(newUserPwd))){
			Brasaria_Statics.mChangePwdResult.Brasaria_Fail(31);
			return;
		}
		// The token and user ID are read from the model's current user at call time.
		mLoginAuthority_Net.ChangePassword(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(), newUserPwd);
	}
	/**
	 * 绑定邮箱
	 * @param email 邮箱地址
	 * @param pwd 密码
	 */
	public static void Brasaria_BindEmail(String email,String pwd,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mBingEmailResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		// Only the email format is checked, and pwd is passed on even if empty. This failure and
		// the input failures of the bind methods below all use code 42.
		if(!Brasaria_Statics.isEmail(email)){
			Brasaria_Statics.mBingEmailResult.Brasaria_Fail(42);
			return;
		}
		mLoginAuthority_Net.BingEmail(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(), email, pwd);
	}
	/**
	 * 绑定账号
	 * @param userName 绑定的账号
	 * @param userPwd 绑定的密码
	 * @param result 回调接口
	 */
	public static void Brasaria_BindAccount(String userName,String userPwd,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mBingAccountResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		if(Brasaria_Statics.IsNull(userName)||Brasaria_Statics.IsNull(userPwd)){
			Brasaria_Statics.mBingAccountResult.Brasaria_Fail(42);
			return;
		}
		// Sends only the current token with the new name and password, not the user ID.
		mLoginAuthority_Net.BindAccount(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName, userPwd);
	}
	
	/**
	 * 获取验证码 
	 * @param mobile 手机号码
	 * @param operation 操作类型
	 * @param result 回调接口
	 */
	private static void Brasaria_GetCodes(String mobile,String operation,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mGetValidatedResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		if(Brasaria_Statics.IsNull(mobile)||!Brasaria_Statics.isNumeric(mobile)){
			Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(42);
			return;
		}
		mLoginAuthority_Net.GetValidatedCodes(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile, operation);
	}
	
	public static void Brasaria_GetCodes_BindMobile(String mobile,Brasaria_AuthorityCallBack result){
		Brasaria_GetCodes(mobile,Brasaria_LoginAuthority_Net.BindMobile_GETCODE, result);
	}
	
	public static void Brasaria_GetCodes_UnBindMobile(String mobile,Brasaria_AuthorityCallBack result){
		Brasaria_GetCodes(mobile,Brasaria_LoginAuthority_Net.UnBindMobile_GETCODE, result);
	}
	
	public static void Brasaria_GetCodes_UpdateBindMobile(String mobile,Brasaria_AuthorityCallBack result){
		Brasaria_GetCodes(mobile,Brasaria_LoginAuthority_Net.UpdateBindMobile_GETCODE, result);
	}
	/**
	 * 绑定手机
	 * @param mobile 手机号码
	 * @param code 获取的验证码
	 * @param userPwd 绑定密码
	 * @param result 结果回调
	 */
	public static void Brasaria_BingMobile(String mobile,String code,String userPwd,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mBingMobileResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		// All four inputs are required and mobile must pass isNumeric; any miss fails with 42.
		if(Brasaria_Statics.IsNull(mobile)||!Brasaria_Statics.isNumeric(mobile)||Brasaria_Statics.IsNull(code)||Brasaria_Statics.IsNull(userPwd)){
			Brasaria_Statics.mBingMobileResult.Brasaria_Fail(42);
			return;
		}
		mLoginAuthority_Net.BingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile, code, userPwd);
	}

	/**
	 * 解绑手机
	 * @param userPwd 密码
	 * @param code 手机验证码(操作码)
	 * @param result 结果回调
	 */
	public static void Brasaria_RidMobile(String userPwd,String code,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mRidMobileResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		// Only the password is checked; code is sent as given.
		if(Brasaria_Statics.IsNull(userPwd)){
			Brasaria_Statics.mRidMobileResult.Brasaria_Fail(42);
			return;
		}
		mLoginAuthority_Net.RidMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken() ,userPwd,code);
	}

	/**
	 * 更换绑定手机
	 * @param mobile 新的手机号码
	 * @param code 验证码
	 * @param userPwd 登录密码
	 * @param result 结果回调
	 */
	public static void Brasaria_ChangeBingMobile(String mobile,String code,String userPwd,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mChangeBingMobileResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		if(Brasaria_Statics.IsNull(mobile)||!Brasaria_Statics.isNumeric(mobile)||Brasaria_Statics.IsNull(code)||Brasaria_Statics.IsNull(userPwd)){
			Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(42);
			return;
		}
		// The argument order differs from Brasaria_BingMobile: password, code, then mobile.
		mLoginAuthority_Net.ChangeBingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userPwd, code, mobile);
	}

	/**
	 * 找回密码
	 * @param userName 账号
	 * @param result 结果回调
	 */
	public static void Brasaria_FindPwd(String userName,Brasaria_AuthorityCallBack result){
		if(result==null)return;
		Brasaria_Statics.mFindPwdResult=result;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		if(Brasaria_Statics.IsNull(userName)){
			Brasaria_Statics.mFindPwdResult.Brasaria_Fail(42);
			return;
		}
		// The current user's token is sent along with the name to look up.
		mLoginAuthority_Net.FindPwd(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),userName);
	}
	
	/**
	 * 获取用户名
	 */
	public static void Brasaria_GetUserName(){
		// Takes no callback: the result reaches Brasaria_Statics.mGetSystemUserName, which this
		// class never assigns. Setting mLoginFlag here affects only login-type results that arrive
		// before the next login entry sets it again.
		mLoginFlag = Login_Implicit_Flag;
		if ((mLoginAuthority_Net==null)) {
			init();
		}
		mLoginAuthority_Net.GetUserName();
	}
}
