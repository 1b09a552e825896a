package brasaria.android.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.info.GameInfo;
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
	/** Sends the game's own logs; once it has sent one, it keeps unsent ones in memory. */
	private final Brasaria_Statistics_Entry mGameLog = new Brasaria_Statistics_Entry();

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
		new Brasaria_Init_Net(new Brasaria_Init_Net.Init_Net_callback() {
			@Override
			public void InitSuccess(int flag) {
				Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
				mCallBackListener.Brasaria_InitSuccess();
			}

			@Override
			public void InitFail(int flag) {
				mCallBackListener.Brasaria_InitFail(INIT_FAIL_NO_SERVER);
			}
		}).start(Brasaria_Init_Net.INIT_NET_INIT);
	}

	public void Brasaria_SendGameInfoLog(String logId, String key, HashMap<String, Object> map) {
		mGameLog.sendGameInfoLog(logId, key, map);
	}

	public void Brasaria_SendAnalyticsInfoLog(String key, HashMap<String, Object> map) {
		mGameLog.sendGameInfoLog("115", key, map);
	}

	public void Brasaria_SetSpecAttr(HashMap<String, String> attr) {
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(attr);
	}

	public void Brasaria_CleanSpecAttr() {
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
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
			final brasaria.android.callback.Brasaria_PaymentCallBack cb, final String rolelv,
			final String roleviplv, String userId, String serverId, String roleId, final String purchaseinfo) {
		Brasaria_Statics.mChargingResult = cb;
		Brasaria_Statics.payUUID = java.util.UUID.randomUUID().toString();
		final brasaria.android.info.ChargeInfo charge = new brasaria.android.info.ChargeInfo(orderNumber, describe,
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
									public void GetChargeInfo_Res(int status, int reset, org.json.JSONObject options) {
										if (status != 0 || reset != BILLING_OK) {
											Brasaria_Statics.PaymentFail(reset);
											return;
										}
										charge.setOrderId(options.optString("ssid"));
										cb.Brasaria_OrderSuccess(0, charge.getOrderId(), charge.getChannelOrderId(),
												charge.getPropId());
										brasaria.android.pay.gw.Brasaria_GW_Pay.getInstance()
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
			final brasaria.android.callback.Brasaria_GiftExchangeCallBack cb) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity).start_GiftExchange(
						new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
							@Override
							public void start() {
							}

							@Override
							public void GetChargeInfo_Res(int status, int reset, org.json.JSONObject options) {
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
}
