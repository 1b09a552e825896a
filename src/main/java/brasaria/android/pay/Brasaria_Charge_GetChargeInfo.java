/*
 * Requests charge info and gift-code exchanges from a billing server and hands the parsed reply to
 * a GetChargeInfo_Listener. Each public start method stores its inputs in fields, calls
 * listener.start(), sets flag, and then starts a thread that builds a JSON body. The body is an
 * options object plus a common header chosen by flag. The thread sends it through GetData and
 * passes the result string to the handler created on the UI thread, whose callback runs Response.
 * flag, mListener, ExtendParams, Gameurl and desc are instance fields shared by these steps, so a
 * second start call before the first reply overwrites them.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Charge_GetChargeInfo {
	/**
	 * Request kinds stored in flag; ReqData_head maps each one to an interfaceId, and both charge
	 * kinds map to the same one.
	 */
	private static final int net_flag_getcharge = 0;
	private static final int net_flag_getproplist = 1;
	private static final int net_flag_GiftExchange = 2;
	private static final int net_flag_getAsynchronousCharge = 3;

	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";
	
	public static final int GetChargeInfo_Success = 1000;
	
	/**
	 * Passed as the flag argument of GetChargeInfo_Res, with NetWorkFlag -2, when the billing URL
	 * is empty.
	 */
	public static final int GetChargeInfo_Fail = -1;

	/**
	 * Set by each start method before its thread runs and read by ReqData_head, so the header
	 * always follows the most recently started request.
	 */
	private int flag;
	private GetChargeInfo_Listener mListener;
	/**
	 * Primary endpoint, built once in the constructor; GetData falls back to Billing_Url2 with the
	 * same path suffix.
	 */
	private String GetBilling_Url;
	private Context mContext;
	private PropInfo mPropInfo;
	
	private Brasaria_UserInfo mUserInfo;
	private GameInfo mGameInfo;
	/**
	 * Created later on the UI thread by the constructor; while it is still null, a finished
	 * request's result is dropped and the listener gets no GetChargeInfo_Res.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	private String ExtendParams;
	private String Gameurl;

	/**
	 * start() is called before any work. Then GetChargeInfo_Res receives one of three things: the
	 * server's status, reset and options; -1, -1 and null for an empty reply; or
	 * GetChargeInfo_Fail, -2 and null when no billing URL is set.
	 */
	public interface GetChargeInfo_Listener {
		public void start();

		public void GetChargeInfo_Res(int flag, int NetWorkFlag,
				JSONObject response);
	}

	/**
	 * Brasaria_Entry_Model must already hold netInitData, userInfo, mGameInfo and mActivity,
	 * because all of them are read here and the user and game info objects are kept for every
	 * later request.
	 */
	public Brasaria_Charge_GetChargeInfo(Context mContext) {
		this.mContext = mContext;
		GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData
				.getBilling_Url() +
				  "/gameClient/main.do";

		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;

		// The handler is constructed inside a runnable posted to the activity's UI thread, so a
		// request started right after construction can finish before it exists.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});

	}
	
	/**
	 * Same flow as start_getChargeInfo_new except that it sets flag to
	 * net_flag_getAsynchronousCharge and takes the listener last.
	 */
	public void start_getChargeInfo_Asynchronous(final String propId,
			final String propname, final String propcount,
			final String chargeCash, final String currencyType,
			final String Params, final String gameurl,
			final String virtualCoinUnit, final String virtualCoin,
			final String rolelv, final String roleviplv,
			final String purchaseInfo, final String sdkPayUdId,
			GetChargeInfo_Listener listener) {
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(
				propId);
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		if (mListener != null) {
			mListener.start();
		}
		// With no billing URL, a PayFail event is reported, a toast is shown and the listener
		// fails on the caller's thread; no thread is started.
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			try{
				JSONObject errorParams = new JSONObject();
				errorParams.put("message", "billing url is null");
				errorParams.put("loginUUID", Brasaria_Statics.loginUUID);
				errorParams.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String, Object> reportParams = new HashMap<String, Object>();
				reportParams.put("eventKey", "PayFail");
				reportParams.put("eventParams", errorParams.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", reportParams);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
		} else {
			// flag must be set before the thread starts, because ReqData_head reads it while
			// building the body.
			flag = net_flag_getAsynchronousCharge;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String restem = GetData(ReqData_getChargeInfo_Asynchronous(propId,
							propname, propcount, chargeCash, currencyType,
							virtualCoinUnit, virtualCoin, rolelv, roleviplv,
							purchaseInfo, sdkPayUdId));
					if (mBrasaria_Handler != null) {
						Message msg = new Message();
						msg.obj = restem;
						// The callback is installed on the shared handler before sendMessage, so
						// the posted result is passed to Response; each request installs it again.
						mBrasaria_Handler
								.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

									@Override
									public void handlerCallBack(String message) {
										Response(message);
									}
								});
						mBrasaria_Handler.sendMessage(msg);
					}

				}
			}).start();
		}
	}
		
	public void start_getChargeInfo_new(final String propid, final String propname,
			final String propcount, final String chargeCash,
			final String currencyType, final String Params,
			final String gameurl, final String virtualCoinUnit,
			final String virtualCoin, GetChargeInfo_Listener listener,
			final String rolelv, final String roleviplv,
			final String purchaseInfo, final String sdkPayUdId) {
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(
				propid);
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		if (mListener != null) {
			mListener.start();
		}
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			try{
				JSONObject errorParams = new JSONObject();
				errorParams.put("message", "billing url is null");
				errorParams.put("loginUUID", Brasaria_Statics.loginUUID);
				errorParams.put("payUUID", Brasaria_Statics.payUUID);
				HashMap<String, Object> reportParams = new HashMap<String, Object>();
				reportParams.put("eventKey", "PayFail");
				reportParams.put("eventParams", errorParams.toString());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_SendGameInfoLog("118", "sdk-act", reportParams);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
		} else {
			// Selects the charge interfaceId for the header built inside the thread.
			flag = net_flag_getcharge;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String restem = GetData(ReqData_getChargeInfo_new(propid,
							propname, propcount, chargeCash, currencyType,
							virtualCoinUnit, virtualCoin, rolelv, roleviplv,
							purchaseInfo, sdkPayUdId));
					if (mBrasaria_Handler != null) {
						Message msg = new Message();
						msg.obj = restem;
						mBrasaria_Handler
								.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

									@Override
									public void handlerCallBack(String message) {
										Response(message);
									}
								});
						mBrasaria_Handler.sendMessage(msg);
					}

				}
			}).start();
		}
	}

	// 发送获取充值信息所需的参数
	private String ReqData_getChargeInfo_Asynchronous(String propid,
			String propname, String propcount, String chargeCash,
			String currencyType, String virtualCoinUnit, String virtualCoin, String rolelv,
			String roleviplv, String purchaseInfo, String sdkPayUdId) {
		// Builds {"common": header, "options": fields}. Null fields become "" and empty
		// virtual-coin values become "-1", while chargeCash and currencyType are put in unchanged.
		// If a JSONException occurs, whatever was built so far is still returned and sent.
		JSONObject req = new JSONObject();
		JSONObject request = new JSONObject();
		try {
			request.put("chargeCash", chargeCash);// 计费点金额（元）
			request.put("currencyType", currencyType);// 货币类型：RMB|CNY USD EUR HKD
														// GBP MOP
			request.put("propId", isStringNull(propid));// 道具Id
			
			request.put("virtualCoinUnit", isStringNull_2(virtualCoinUnit));// 虚拟币单位
			request.put("virtualCoin", isStringNull_2(virtualCoin));// 虚拟币数量
			
			// The count is prefixed to the name unless it is exactly "1": count "5" with name
			// "Gems" gives "5Gems", and a null count gives "nullGems".
			if (!"1".equals(propcount)) {
				propname = propcount + propname;
			} 
			
			
			request.put("propName", isStringNull(propname));// 道具名称
			request.put("propCount", isStringNull(propcount));// 道具个数
			request.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));// BrasariaSDK的版本
			request.put("userId", isStringNull(mUserInfo.getUserID()));// 用户Id
			request.put("roleId", isStringNull(mGameInfo.getRoleId()));// 游戏角色Id
			request.put("roleName", isStringNull(mGameInfo.getRoleName()));// 游戏角色名
			request.put("gameType", isStringNull(GameInfo.GameType));// 游戏类型
			request.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));// 游戏区域
			request.put("gameClientVersion",
					isStringNull(mGameInfo.getGameVersion()));// 游戏版本
			request.put("extendParams", isStringNull(ExtendParams));// 游戏扩展参数
			request.put("deliverUrl", isStringNull(Gameurl));// 游戏发货地址
			request.put("purchaseinfo",isStringNull(purchaseInfo));
			request.put("sdkUdId",isStringNull(sdkPayUdId));
			// Packs the two levels as "level|vipLevel", with "-" for an empty part; for example
			// rolelv "30" with an empty roleviplv gives "30|-".
			request.put(
					"netGameExtendInfo",
					(Brasaria_Statics.IsNull(rolelv) ? "-" : rolelv) + "|"
							+ (Brasaria_Statics.IsNull(roleviplv) ? "-"
									: roleviplv));// 网游
													// 游戏扩展信息
													// ：角色等级|角色VIP等级
			req.put("common", ReqData_head());//公共头
			req.put("options", request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logs.i("info", Log_Tag + "ReqData_getChargeInfo_Asynchronous()  = "
				+ req.toString());
		return req.toString();
	}

	// 发送获取充值信息所需的参数
	private String ReqData_getChargeInfo_new(String propid, String propname,
			String propcount, String chargeCash, String currencyType,
			String virtualCoinUnit, String virtualCoin, String rolelv,
			String roleviplv, String purchaseInfo, String sdkPayUdId) {
		// Builds the same body, field for field, as ReqData_getChargeInfo_Asynchronous; since both
		// charge flags give the same interfaceId, the two requests differ only in their log label.
		JSONObject req = new JSONObject();
		JSONObject request = new JSONObject();
		try {
			request.put("chargeCash", chargeCash);// 计费点金额（元）
			request.put("currencyType", currencyType);// 货币类型：RMB|CNY USD EUR HKD
														// GBP MOP
			request.put("propId", isStringNull(propid));// 道具Id
			
			request.put("virtualCoinUnit", isStringNull_2(virtualCoinUnit));// 虚拟币单位
			request.put("virtualCoin", isStringNull_2(virtualCoin));// 虚拟币数量
			
			if (!"1".equals(propcount)) {
				propname = propcount + propname;
			} 

			request.put("propName", isStringNull(propname));// 道具名称
			request.put("propCount", isStringNull(propcount));// 道具个数
			request.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));// BrasariaSDK的版本
			request.put("userId", isStringNull(mUserInfo.getUserID()));// 用户Id
			request.put("roleId", isStringNull(mGameInfo.getRoleId()));// 游戏角色Id
			request.put("roleName", isStringNull(mGameInfo.getRoleName()));// 游戏角色名
			request.put("gameType", isStringNull(GameInfo.GameType));// 游戏类型
			request.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));// 游戏区域
			request.put("gameClientVersion",
					isStringNull(mGameInfo.getGameVersion()));// 游戏版本
			request.put("extendParams", isStringNull(ExtendParams));// 游戏扩展参数
			request.put("deliverUrl", isStringNull(Gameurl));// 游戏发货地址
			request.put("purchaseinfo",isStringNull(purchaseInfo));
			request.put("sdkUdId",isStringNull(sdkPayUdId));
			
			request.put(
					"netGameExtendInfo",
					(Brasaria_Statics.IsNull(rolelv) ? "-" : rolelv) + "|"
							+ (Brasaria_Statics.IsNull(roleviplv) ? "-"
									: roleviplv));// 网游
													// 游戏扩展信息
													// ：角色等级|角色VIP等级
			req.put("common", ReqData_head());//公共头
			req.put("options", request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logs.i("info", Log_Tag + "ReqData_getChargeInfo_new()  = "
				+ req.toString());
		return req.toString();
	}

	//获取公共头
	private JSONObject ReqData_head() {
		// The header carries the interfaceId chosen by flag, the user token and the local init ids
		// from Brasaria_Entry_Model, and a device object.
		JSONObject req = new JSONObject();
		JSONObject device = null;
		try {
			device = new JSONObject();
			// If flag matches none of the four cases, no interfaceId key is written.
			switch (flag) {
			case net_flag_getproplist:// 获取道具列表
				req.put("interfaceId", "0001");
				break;
			case net_flag_getcharge: // 获取充值信息
				req.put("interfaceId", "0017");
				break;
			case net_flag_GiftExchange: // 礼包兑换
				req.put("interfaceId", "0008");
				break;
			case net_flag_getAsynchronousCharge:
				req.put("interfaceId","0017");
				break;
			}
			
			req.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			req.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			req.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			req.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			req.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			
			// A key missing from mMapPhoneInfo yields null, which isStringNull turns into ""; idfa
			// and deviceUniqueId are always sent as "".
			device.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));//当前设备Wifi的Mac地址
			device.put("idfa", "");//IOS设备广告标识
			device.put("deviceUniqueId", "");
			device.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));//手机号
			req.put("device", device);//本次请求来源的设备信息
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return req;
	}

	// 礼品码兑换
	public void start_GiftExchange(GetChargeInfo_Listener l,
			final String GiftCode, final String URL, final String extendParams) {
		// Same flow as the charge requests, but the empty-URL path here shows the toast and fails
		// without sending a PayFail report.
		mListener = l;
		if (mListener != null) {
			mListener.start();
		}
		if (Brasaria_Statics.IsNull(GetBilling_Url)) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")), Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
		} else {
			flag = net_flag_GiftExchange;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String restem = GetData(ReqData_GiftExchange(GiftCode, URL,extendParams));
					if (mBrasaria_Handler != null) {
						Message msg = new Message();
						msg.obj = restem;
						mBrasaria_Handler
								.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {

									@Override
									public void handlerCallBack(String message) {
										Response(message);
									}
								});
						mBrasaria_Handler.sendMessage(msg);
					}

				}
			}).start();

		}

	}

	// 礼品码兑换数据
	private String ReqData_GiftExchange(String GiftCode, String URL, String extendParams) {
		// The gift code is sent exactly as given, without null conversion; the remaining fields
		// turn null into "".
		JSONObject req = new JSONObject();
		JSONObject request = new JSONObject();
		try {
			request.put("gamecode", GiftCode);// 礼品码
			request.put("userId", isStringNull(mUserInfo.getUserID()));// 用户Id
			request.put("roleId", isStringNull(mGameInfo.getRoleId()));// 游戏角色Id
			request.put("roleName", isStringNull(mGameInfo.getRoleName()));// 游戏角色名
			request.put("gameServerId",
					isStringNull(mGameInfo.getGameServerId()));// 游戏区域
			request.put("deliverUrl", isStringNull(URL));// 游戏发货地址
			
			request.put("extendParams", isStringNull(extendParams));// 游戏扩展参数
			
			req.put("common", ReqData_head());//公共头
			req.put("options", request);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logs.i("info", Log_Tag + "ReqData_GiftExchange()  = " + req.toString());
		return req.toString();
	}

	// 请求数据
	private String GetData(String restem) {
		// Returns null when there is no body to send; otherwise it returns the decrypted reply, or
		// null if both endpoints gave nothing.
		String result = null;
		String urlStr = "";
		if (restem != null && restem != "") {
			Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
			urlStr = GetBilling_Url;
			
			// The body is "jsonStr=" followed by the request encrypted with
			// Brasaria_Statics.SecretKey, then "&dk=" and Brasaria_Statics.SecretDK.
			String datastr = "jsonStr="
					+ DK_CreateSecret.EncryptByDESFromStringKey(restem,Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK;

			result = http.Get_HttpString(urlStr, datastr, false, true,
					Brasaria_Statics.getHeader(),0);
			
			// The second endpoint is tried only when the first returned null or "" and
			// Billing_Url2 is non-null.
			if (result == null 
					|| "".equals(result)) {
				if(Brasaria_Entry_Model.getInstance().netInitData
						.getBilling_Url2()!=null){
					
					urlStr = Brasaria_Entry_Model.getInstance().netInitData
							.getBilling_Url2() + "/gameClient/main.do";
					Logs.i("info","getcharginginfo, url2 == " + urlStr);
					http = new Brasaria_Go_Http(mContext);
					
					result = http.Get_HttpString(urlStr,
							"jsonStr="
									+ DK_CreateSecret.EncryptByDESFromStringKey(restem,Brasaria_Statics.SecretKey)
									+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
							Brasaria_Statics.getHeader(),0);
				}
			} 
			
			// Any non-null result, including "" from the first endpoint when there is no fallback,
			// is decrypted. A null result sends a PayFail report using the URL, message and code
			// of the last Brasaria_Go_Http used, which after a fallback is the second attempt.
			if (result != null) {
				result = DK_CreateSecret.DecryptByDESFromStringKey(result,Brasaria_Statics.SecretKey);
				Logs.i("info", Log_Tag + "des result == " + result);
			}else if(result == null){
				try{
					JSONObject errorParams = new JSONObject();
					errorParams.put("message", "sdk pay create ssid is null");
					errorParams.put("errorUrl", http.URL);
					errorParams.put("errorMsg", http.errorMsg);
					errorParams.put("errorCode", http.mErrorCode);
					errorParams.put("loginUUID", Brasaria_Statics.loginUUID);
					errorParams.put("payUUID", Brasaria_Statics.payUUID);
					HashMap<String, Object> reportParams = new HashMap<String, Object>();
					reportParams.put("eventKey", "PayFail");
					reportParams.put("eventParams", errorParams.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_SendGameInfoLog("118", "sdk-act", reportParams);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return result;
	}

	/**
	 * Kept as a field so the UI runnable in Response can read the server's last desc.
	 */
	String desc = "";
	//结果解析
	private void Response(String Jsonstr) {
		// code and reset start at -1 and keep that value for any key not parsed.
		JSONObject options = null;
		int code = -1;
		int reset = -1;
		if (Jsonstr != null && Jsonstr != "") {
			try {
				JSONObject respon = new JSONObject(Jsonstr);
				JSONObject common = respon.getJSONObject("common");
				// getJSONObject and getInt throw when a key is missing; after the catch the
				// listener still gets whatever was read. For example, options and status present
				// but reset absent gives (status, -1, options).
				options = respon.getJSONObject("options");
				
				code = common.getInt("status");
				reset = common.getInt("reset");
				desc = common.getString("desc");
				
				// For status 1 with reset 26000, a tip shows desc, and confirming it calls
				// Brasaria_Statics.PaymentFail(-4); the listener is not called in this case.
				if(code == 1 && reset == 26000){//弹出提示，确认后按支付失败处理
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Brasaria_Tip tip = new Brasaria_Tip(mContext,
									true, Brasaria_GetResId.GetString(mContext,"brasaria_tip_backgame"), "", desc, new Brasaria_Tip.OnTipClickListener() {
										
										@Override
										public void onClickConfirm() {
											Brasaria_Statics.PaymentFail(-4);
										}
										
										@Override
										public void onClickCancel() {
											
										}
									});
							tip.show();
						}
					});		
					return;
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mListener != null)

				mListener.GetChargeInfo_Res(code, reset, options);
		}else{
			// A null or empty reply is passed on as (-1, -1, null).
			mListener.GetChargeInfo_Res(-1, -1, null);
		}
	}
	
	/**
	 * Returns "-1" whenever Brasaria_Statics.IsNull treats the value as empty, and the value
	 * itself otherwise.
	 */
	private String isStringNull_2(String params) {
		if (!Brasaria_Statics.IsNull(params)) {
			return params;
		}
		return "-1";
	}
	
	//null 转为空字符串
	private String isStringNull(String params) {
		return params == null ? "" : params;
	}
	
	
}
