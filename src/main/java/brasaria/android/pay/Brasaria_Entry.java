package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.account.Brasaria_Authority_FloatFrame;
import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_SpreadsListener;
import brasaria.android.callback.Brasaria_Spreads_Handler;
import brasaria.android.configure.Brasaria_Configure_AssetsManager;
import brasaria.android.configure.Brasaria_FileUtils;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.android.push.Brasaria_Push_Channels_Manage;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry: what the game asks of it through Brasaria_GameEntry.
 */
public class Brasaria_Entry {

	/** How the login now under way was started (1: a third-party login button). */
	public static int LoginFlag = 0;
	/** The code with which init fails when no init server answers. */
	public static final int INIT_FAIL_NO_SERVER = -2;

	private static Brasaria_Entry mEntry;
	public Brasaria_JNI brasaria_jni = new Brasaria_JNI();
	private Brasaria_CallBackListener mCallBackListener;
	private Brasaria_AccountBindListener mAccountBindListener;
	/** A switch of account is under way: its login result goes out as a switch. */
	private boolean mSwitching = false;

	public static Brasaria_Entry getInstance(Activity activity) {
		if (mEntry == null) {
			mEntry = new Brasaria_Entry();
			if (activity != null) {
				Brasaria_Entry_Model.mActivity = activity;
			}
			Brasaria_Entry_Model.getInstance().readLocalInitData(Brasaria_Entry_Model.mActivity);
			Brasaria_Push_Statics.initMapPhoneInfo(Brasaria_Entry_Model.mActivity);
		}
		return mEntry;
	}

	public Brasaria_CallBackListener getCallBackListener() {
		return mCallBackListener;
	}

	public void SetLogs(boolean open) {
		Logs.isOpen = open;
	}

	public void SetDebug(boolean debug) {
		Logs.isOpen = debug;
	}

	/**
	 * Asks the init servers for the SDK's settings; the result reaches the listener, which also
	 * receives every later result.
	 */
	public void Brasaria_Init(String gameType, String gameVer, String gameResVer, Brasaria_CallBackListener listener) {
		mCallBackListener = listener;
		GameInfo.GameType = gameType;
		GameInfo gameInfo = new GameInfo();
		gameInfo.setGameVersion(gameVer);
		gameInfo.setGameResVersion(gameResVer);
		Brasaria_Entry_Model.getInstance().mGameInfo = gameInfo;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
		editor.putString("game_version", gameVer);
		editor.putString("gameres_version", gameResVer);
		editor.commit();

		Brasaria_Init_Data.getInstance().startInitCountDown();
		Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
		Brasaria_Push_Channels_Manage.getInstance().init(Brasaria_Entry_Model.mActivity);
		new Brasaria_Init_Net(new Brasaria_Init_Net.Init_Net_callback() {
			@Override
			public void InitSuccess(int flag) {
				Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
				startConfigure();
				mCallBackListener.Brasaria_InitSuccess();
			}

			@Override
			public void InitFail(int flag) {
				mCallBackListener.Brasaria_InitFail(INIT_FAIL_NO_SERVER);
			}
		}).start(Brasaria_Init_Net.INIT_NET_INIT);
	}

	public void Brasaria_SendGameInfoLog(String logId, String key, HashMap<String, Object> map) {
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(logId, key, map);
	}

	public void Brasaria_SendAnalyticsInfoLog(String key, HashMap<String, Object> map) {
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("115", key, map);
	}

	public void Brasaria_SetSpecAttr(HashMap<String, String> attr) {
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(attr);
	}

	public void Brasaria_CleanSpecAttr() {
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}

	public void SetBrasaria_AccountBindListener(Brasaria_AccountBindListener listener) {
		mAccountBindListener = listener;
	}

	public Brasaria_AccountBindListener getAccountBindListener() {
		return mAccountBindListener;
	}

	/**
	 * Whether a switch of account was under way; it ends here.
	 */
	boolean endSwitching() {
		boolean switching = mSwitching;
		mSwitching = false;
		return switching;
	}

	/**
	 * Logs the saved auto-login account in, else shows the login dialog.
	 */
	public void Brasaria_Login() {
		Brasaria_Account_TW_Account.Login();
	}

	public void Brasaria_Login_SupportPreApi(String account, String password) {
		Brasaria_Account_Interface.Brasaria_login(account, password);
	}

	public void Brasaria_Logout() {
		Brasaria_Statistics_Entry.getInstance().sendAccountLogout();
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		Brasaria_Authority_FloatFrame.getInstance().Hide();
		Brasaria_Account_TW_Account.logout();
	}

	public void Brasaria_SwitchAccount() {
		mSwitching = true;
		Brasaria_Account_TW_Account.SwitchAccount();
	}

	public void Brasaria_GoCenter() {
		Brasaria_Account_TW_Account.UserCenter();
	}

	public void Brasaria_OpenFrame() {
		Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,
				Brasaria_Entry_Model.getInstance().userInfo.getUserName());
	}

	public void Brasaria_CloseFrame() {
		Brasaria_Authority_FloatFrame.getInstance().Hide();
	}

	/**
	 * The role the player is in, used by pay, statistics and customer service.
	 */
	public void Brasaria_SetGameInfo(int roleType, String gameServerName, String serverID, String roleName,
			String roleID, String rolelv, String roleviplv) {
		if (Brasaria_Entry_Model.getInstance().mGameInfo == null) {
			Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
		}
		GameInfo info = Brasaria_Entry_Model.getInstance().mGameInfo;
		info.setGameServerId(serverID);
		info.setRoleName(roleName);
		info.setRoleId(roleID);
	}

	/** The channel action handlers; Brasaria_Base_Spreads answers the SDK's own actions. */
	private final ArrayList<Brasaria_SpreadsListener> mSpreadsListeners =
			new ArrayList<Brasaria_SpreadsListener>(
					Arrays.asList(new Brasaria_Base_Spreads()));
	/** Where the handlers' asynchronous answers go. */
	private Brasaria_SpreadsCallBack mSpreadsCallBack;

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		mSpreadsCallBack = callBack;
	}

	public String Brasaria_Channel_Spreads(String action) {
		return channelSpreads(action);
	}

	public String Brasaria_Channel_Spreads(String action, String jsonParams) {
		return channelSpreads(action, jsonParams);
	}

	public String Brasaria_Channel_Spreads(HashMap<String, Object> params, String action) {
		return channelSpreads(action, new JSONObject(params).toString());
	}

	/**
	 * Hands the action (arg[0]) to the handler whose Channel_Spreads names it in a
	 * Brasaria_Spreads_Handler, and returns its answer; null when no handler names it.
	 */
	private String channelSpreads(String... arg) {
		for (Brasaria_SpreadsListener listener : mSpreadsListeners) {
			Method method;
			try {
				method = listener.getClass().getMethod("Channel_Spreads", String[].class);
			} catch (NoSuchMethodException e) {
				continue;
			}
			for (Brasaria_Spreads_Handler handler
					: method.getAnnotationsByType(Brasaria_Spreads_Handler.class)) {
				if (handler.value().equals(arg[0])) {
					return listener.Channel_Spreads(arg);
				}
			}
		}
		Logs.i("info", "Brasaria_Channel_Spreads no handler for " + arg[0]);
		return null;
	}

	/** Runs the action named by params' "action", with params as JSON, and reports its answer. */
	public void Brasaria_channelsDispatcher(Activity activity, HashMap<String, Object> params,
			Brasaria_DispatcherCallBack callBack) {
		callBack.onFinished(channelSpreads(String.valueOf(params.get("action")), new JSONObject(params).toString()));
	}

	/** The push channel's token to Success, or Fail with the reason there is none. */
	public void Brasaria_GetPushToken(Brasaria_PushCallBack callBack) {
		Brasaria_Base_Push push = Brasaria_Push_Channels_Manage.getInstance().getPush_Base();
		if (push == null) {
			callBack.Fail("no push channel");
		} else if (Brasaria_Statics.IsNull(push.getPushToken())) {
			callBack.Fail("no push token yet");
		} else {
			callBack.Success(push.getPushToken());
		}
	}

	public void Brasaria_PushChannel_Spreads(HashMap<String, Object> params) {
		Brasaria_Push_Channels_Manage.getInstance().Channel_Spreads(params);
	}

	/** The billing server's reset code of an accepted request. */
	public static final int BILLING_OK = 21000;

	/**
	 * Pays for a prop through the payment page: orderNumber is the prop's id, describe its name,
	 * cash and type the amount and its currency, price and otherParams the game coins it gives and
	 * their unit, callBackUrl where the billing server delivers it, Params the game's own data.
	 * The fee table is brought up to date and receipts kept from earlier payments are sent again
	 * on the way. The order ends in cb's Brasaria_OrderSuccess, then the payment in
	 * Brasaria_PaymentSuccess or Brasaria_PaymentFail; an order the billing server refuses fails
	 * with its reset code (-1 when it does not answer). userId is not used: the order is the
	 * logged-in player's. A serverId or roleId given is taken into the role in play.
	 */
	public void Brasaria_Pay(final String orderNumber, final String cash, final String type, final String describe,
			final String price, final String otherParams, final String callBackUrl, final String Params,
			final Brasaria_PaymentCallBack cb, final String rolelv,
			final String roleviplv, String userId, String serverId, String roleId, final String purchaseinfo) {
		Brasaria_Statics.mChargingResult = cb;
		Brasaria_Statics.payUUID = UUID.randomUUID().toString();
		final ChargeInfo charge = new ChargeInfo(orderNumber, describe,
				cash, type, otherParams, price);
		Brasaria_Entry_Model.getInstance().mChargeInfo = charge;
		GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		if (!Brasaria_Statics.IsNull(serverId)) {
			gameInfo.setGameServerId(serverId);
		}
		if (!Brasaria_Statics.IsNull(roleId)) {
			gameInfo.setRoleId(roleId);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Brasaria_OfflineManager.getInstance().ManageOffline(true);
				charge.setChargeUnitId(getChargeUnitId(cash, orderNumber));
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity).start_getChargeInfo_new(
								orderNumber, describe, "1", cash, type, Params, callBackUrl, otherParams, price,
								new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
									@Override
									public void start() {
									}

									@Override
									public void GetChargeInfo_Res(int status, int reset, JSONObject options) {
										if (status != 0 || reset != BILLING_OK) {
											Brasaria_Statics.PaymentFail(reset);
											return;
										}
										charge.setOrderId(options.optString("ssid"));
										cb.Brasaria_OrderSuccess(0, charge.getOrderId(), charge.getChannelOrderId(),
												charge.getPropId());
										Brasaria_GW_Pay.getInstance()
												.startPay(Brasaria_Entry_Model.mActivity, options.optString("gwUrl"));
									}
								}, rolelv, roleviplv, purchaseinfo, Brasaria_Statics.payUUID);
					}
				});
				new Brasaria_SSID_Info().QuerySSID(Brasaria_Entry_Model.mActivity);
			}
		}).start();
	}

	/**
	 * The billing point of the payment page ("gw") for a prop at this price in the fee table: the
	 * prop's own, or the price's only one; "" when the table has none.
	 */
	private String getChargeUnitId(String price, String propId) {
		HashMap<?, ?> operators = (HashMap<?, ?>) Brasaria_OfflineManager.getInstance().mMap.get(price);
		HashMap<?, ?> units = operators == null ? null : (HashMap<?, ?>) operators.get("gw");
		if (units == null) {
			return "";
		}
		Object unit = units.containsKey(propId) ? units.get(propId) : units.get("gamepropId");
		return unit == null ? "" : ((Brasaria_OfflineManager.chargeUnit) unit).chargeunitId;
	}

	/**
	 * Redeems a gift code at the billing server for the role in play; cb gets the package id and
	 * the extendParams sent back, or the server's reset code (-1 when it does not answer).
	 */
	public void Brasaria_GiftExchange(final String code, final String url, final String extend,
			final Brasaria_GiftExchangeCallBack cb) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity).start_GiftExchange(
						new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
							@Override
							public void start() {
							}

							@Override
							public void GetChargeInfo_Res(int status, int reset, JSONObject options) {
								if (status == 0 && reset == BILLING_OK) {
									cb.Brasaria_Success(options.optString("packageId"), options.optString("extendParams"));
								} else {
									cb.Brasaria_Fail(reset);
								}
							}
						}, code, url, extend);
			}
		});
	}

	/** The config files: shipped in assets under this folder, their updated copies under the app's files. */
	private static final String CONFIGURE_ASSET_DIR = "configure";
	private static final String CONFIGURE_DATA_DIR = "configure";
	private static final String CONFIGURE_TEMP_DIR = "configure_temp";
	/** How long a diagnosis waits for each target to take a connection, in ms. */
	private static final int DIAGNOSIS_TIMEOUT = 5000;

	public void Brasaria_ActivityNoticeisNotice(Brasaria_ActivityNotice.ActivityNoticeListener listener) {
		Brasaria_ActivityNotice.getInstance().isNotice(listener);
	}

	public void Brasaria_OpenActivityNoticeWebView() {
		Brasaria_ActivityNotice.getInstance().openNotice();
	}

	public void Brasaria_OpenSpecificWebView(String url) {
		new Brasaria_Authority_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
				.show_webview(url);
	}

	/** Starts the config files' update when the init answer names a config server. */
	private void startConfigure() {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getConfigureUrl();
		if (Brasaria_Statics.IsNull(url)) {
			return;
		}
		Brasaria_Configure_AssetsManager.getInstance(Brasaria_Entry_Model.mActivity, url, CONFIGURE_DATA_DIR,
				CONFIGURE_TEMP_DIR, CONFIGURE_ASSET_DIR, new Brasaria_Configure_AssetsManager.AssetsManagerListener() {
					@Override
					public void onDataUpdateStatus(String name, boolean sucess) {
						Logs.i("info", "configure onDataUpdateStatus " + name + " " + sucess);
					}

					@Override
					public void onErrorDataReady(String error) {
						Logs.i("info", "configure onErrorDataReady " + error);
					}

					@Override
					public void onGetConfigStatus(boolean success) {
						Logs.i("info", "configure onGetConfigStatus " + success);
					}
				});
	}

	/**
	 * Where the config file filePath (relative to the config folder) lies: the absolute path of its
	 * copy under the app's files, else its path in assets.
	 */
	public String Brasaria_GetFilePath(String filePath) {
		File file = new File(Brasaria_Entry_Model.mActivity.getFilesDir(), CONFIGURE_DATA_DIR + "/" + filePath);
		if (file.isFile()) {
			return file.getAbsolutePath();
		}
		return CONFIGURE_ASSET_DIR + "/" + filePath;
	}

	/** The content of the config file filePath where Brasaria_GetFilePath finds it; "" when it is in neither place. */
	public String Brasaria_ReadFile(String filePath) {
		String path = Brasaria_GetFilePath(filePath);
		try {
			InputStream in = new File(path).isAbsolute() ? new FileInputStream(path)
					: Brasaria_Entry_Model.mActivity.getAssets().open(path);
			return new String(Brasaria_FileUtils.read(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logs.e("info", "Brasaria_ReadFile " + path + " e = " + e);
			return "";
		}
	}

	/**
	 * Checks each target of checkTargetArray, a JSON array of "host[:port]" or URLs (port 80 when
	 * none is named, a URL's scheme port), by opening a TCP connection to it, and reports the
	 * results as one SDK event "NetworkDiagnosis" with extParams and isNetworkDiagnosis.
	 */
	public void Brasaria_NetworkDiagnosis(final String checkTargetArray, final String extParams, final String isNetworkDiagnosis) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray targets = new JSONArray(checkTargetArray);
					JSONArray results = new JSONArray();
					for (int i = 0; i < targets.length(); i++) {
						results.put(checkTarget(targets.getString(i)));
					}
					JSONObject params = new JSONObject();
					params.put("results", results);
					params.put("extParams", Brasaria_Statics.getNotNull(extParams));
					params.put("isNetworkDiagnosis", Brasaria_Statics.getNotNull(isNetworkDiagnosis));
					HashMap<String, Object> extras = new HashMap<String, Object>();
					extras.put("eventKey", "NetworkDiagnosis");
					extras.put("eventParams", params.toString());
					Brasaria_SendGameInfoLog("118", "sdk-act", extras);
				} catch (Exception e) {
					Logs.e("info", "Brasaria_NetworkDiagnosis e = " + e);
				}
			}
		}).start();
	}

	/** {target, ip, port, reachable "1"/"0", costTime (ms), errorMsg} of one target. */
	private static JSONObject checkTarget(String target) throws Exception {
		JSONObject result = new JSONObject();
		result.put("target", target);
		long start = System.currentTimeMillis();
		Socket socket = new Socket();
		try {
			URL url = new URL(target.contains("://") ? target : "http://" + target);
			InetAddress address = InetAddress.getByName(url.getHost());
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			result.put("ip", address.getHostAddress());
			result.put("port", port);
			socket.connect(new InetSocketAddress(address, port), DIAGNOSIS_TIMEOUT);
			result.put("reachable", "1");
		} catch (Exception e) {
			result.put("reachable", "0");
			result.put("errorMsg", e.toString());
		} finally {
			socket.close();
		}
		result.put("costTime", System.currentTimeMillis() - start);
		return result;
	}

	private Brasaria_Push_Channels_Manage push() {
		return Brasaria_Push_Channels_Manage.getInstance();
	}

	public void Brasaria_onStart() {
		push().onStart();
	}

	public void Brasaria_onResume() {
		push().onResume();
	}

	/**
	 * Game logs that could not be sent yet are kept in the database while the game is away.
	 */
	public void Brasaria_onPause() {
		push().onPause();
		Brasaria_Statistics_Entry.getInstance().saveCustomLogToDb();
	}

	public void Brasaria_onStop() {
		push().onStop();
	}

	public void Brasaria_onRestart() {
		push().onRestart();
	}

	public void Brasaria_onDestroy() {
		push().Destroyed();
		Brasaria_Statistics_Entry.getInstance().stopHeartBeatLog();
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		push().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void Brasaria_onNewIntent(Intent intent) {
		push().onNewIntent(intent);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		push().ConfigurationChanged(newConfig);
	}

	public void Brasaria_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logs.i("info", "Brasaria_onRequestPermissionsResult requestCode = " + requestCode);
	}

	public void onSaveInstanceState(Bundle outState) {
		Logs.i("info", "onSaveInstanceState");
	}

	/** The SDK takes no key or touch of the game's own: the game handles them. */
	public boolean Brasaria_dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean Brasaria_dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	public void Brasaria_onBackPressed() {
		Logs.i("info", "Brasaria_onBackPressed");
	}

	public void Brasaria_attchBassContext(Context newBase) {
		Logs.i("info", "Brasaria_attchBassContext");
	}

	/**
	 * The game ends: the listener that Brasaria_Init keeps hears it.
	 */
	public void Brasaria_ExitGame(boolean flag) {
		mCallBackListener.Brasaria_ExitGame();
	}

	/**
	 * The account interfaces this build offers.
	 */
	public String Brasaria_GetEnableInterface() {
		JSONObject json = new JSONObject();
		try {
			json.put("SwitchAccount", "Enabled");
			json.put("Logout", "Enabled");
			json.put("UserCenter", "Enabled");
		} catch (Exception e) {
			Logs.e("info", "Brasaria_GetEnableInterface e = " + e);
		}
		return json.toString();
	}

	public String getServiceId() {
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId;
	}

	public String getChannelId() {
		return Brasaria_Entry_Model.getInstance().localInitData.channelId;
	}

	public String getChannelName() {
		return Brasaria_Entry_Model.getInstance().localInitData.channelName;
	}

	public String getDeviceGroupId() {
		return Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId;
	}

	public String getOpId() {
		return Brasaria_Entry_Model.getInstance().localInitData.opId;
	}

	public String getLocaleId() {
		return Brasaria_Entry_Model.getInstance().localInitData.localeId;
	}
}
