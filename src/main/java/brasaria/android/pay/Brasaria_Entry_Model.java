package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's state: the game's activity, the player, the role, and the settings from
 * assets/brasaria.cfg and from the init answer.
 */
public class Brasaria_Entry_Model {

	public static Activity mActivity;
	private static Brasaria_Entry_Model mModel;

	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	public GameInfo mGameInfo;
	public LocalInitData localInitData = new LocalInitData();
	/** null until an init answer has been taken. */
	public NetInitData netInitData;
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

	/**
	 * The settings in assets/brasaria.cfg.
	 */
	public static class LocalInitData {
		public String serviceId;
		public String channelId;
		public String channelName;
		public String deviceGroupId;
		public String localeId;
		public String opId;
		/** The init servers, tried in order. */
		public String[] initUrl;
		public String gscUrl;
		public String statisticsUrl;
	}

	/**
	 * The server addresses and switches of the init answer.
	 */
	public static class NetInitData {
		private String user_url;
		private String billing_url;
		private String billing_url2;
		private String heartbeat_url;
		private String heartbeat_time;
		private String gscFrontUrl;
		private int initLoginAndRegistType;
		private boolean forceBindSwitch;
		private boolean forceOtherBindSwitch;

		public String getUser_url() {
			return user_url;
		}

		public String getBilling_Url() {
			return billing_url;
		}

		public String getBilling_Url2() {
			return billing_url2;
		}

		public String getHeartbeat_url() {
			return heartbeat_url;
		}

		public String getHeartbeat_time() {
			return heartbeat_time;
		}

		public String getGscFrontUrl() {
			return gscFrontUrl;
		}

		public int getInitLoginAndRegistType() {
			return initLoginAndRegistType;
		}

		public boolean isForceBindSwitch() {
			return forceBindSwitch;
		}

		public boolean isForceOtherBindSwitch() {
			return forceOtherBindSwitch;
		}

		/** The activity notice server. */
		private String noticeUrl;
		/** The config version check of the config file server; "" when the answer names none. */
		private String configureUrl;

		public String getNoticeUrl() {
			return noticeUrl;
		}

		public String getConfigureUrl() {
			return configureUrl;
		}
	}

	public static Brasaria_Entry_Model getInstance() {
		if (mModel == null) {
			mModel = new Brasaria_Entry_Model();
		}
		return mModel;
	}

	/**
	 * Reads assets/brasaria.cfg; initUrl lists the init servers, separated by commas.
	 */
	public void readLocalInitData(Context context) {
		localInitData.serviceId = Brasaria_Push_Statics.parseLocalData(context, "serviceId");
		localInitData.channelId = Brasaria_Push_Statics.parseLocalData(context, "channelId");
		localInitData.channelName = Brasaria_Push_Statics.parseLocalData(context, "channelName");
		localInitData.deviceGroupId = Brasaria_Push_Statics.parseLocalData(context, "deviceGroupId");
		localInitData.localeId = Brasaria_Push_Statics.parseLocalData(context, "localeId");
		localInitData.opId = Brasaria_Push_Statics.parseLocalData(context, "opId");
		localInitData.gscUrl = Brasaria_Push_Statics.parseLocalData(context, "gscUrl");
		localInitData.statisticsUrl = Brasaria_Push_Statics.parseLocalData(context, "initStatisticsUrl");
		String urls = Brasaria_Push_Statics.parseLocalData(context, "initUrl");
		localInitData.initUrl = "0".equals(urls) ? null : urls.split("\\s*,\\s*");
	}

	/**
	 * The body of a request to the init server: the encrypted JSON {"common":{...},"options":{...}}
	 * as jsonStr, and the key name as dk.
	 */
	public String getRequestParams(int interfaceId, HashMap<String, String> options) {
		JSONObject json = new JSONObject();
		try {
			JSONObject common = new JSONObject();
			common.put("interfaceId", String.format("%04d", interfaceId));
			common.put("serviceId", localInitData.serviceId);
			common.put("channelId", localInitData.channelId);
			common.put("deviceGroupId", localInitData.deviceGroupId);
			common.put("localeId", localInitData.localeId);
			common.put("sdkVersion", Brasaria_Statics.SDKVER);
			common.put("gameType", GameInfo.GameType);
			if (mGameInfo != null) {
				common.put("gameVersion", mGameInfo.getGameVersion());
				common.put("gameResVersion", mGameInfo.getGameResVersion());
			}
			json.put("common", common);
			JSONObject opts = new JSONObject();
			if (options != null) {
				for (Map.Entry<String, String> e : options.entrySet()) {
					opts.put(e.getKey(), e.getValue());
				}
			}
			json.put("options", opts);
		} catch (Exception e) {
			Logs.e("info", "getRequestParams e = " + e);
		}
		return "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK;
	}

	/**
	 * Takes the decrypted init answer {"common":{"status":0,...},"options":{...}}; false when it is
	 * not an accepted answer. An accepted answer and its time are kept through Brasaria_Init_Data.
	 */
	public boolean parseNetInitData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			if (json.getJSONObject("common").getInt("status") != 0) {
				return false;
			}
			JSONObject options = json.getJSONObject("options");
			NetInitData net = new NetInitData();
			net.user_url = options.getString("userUrl");
			net.billing_url = options.getString("billingUrl");
			net.billing_url2 = options.optString("billingUrl2");
			net.heartbeat_url = options.optString("heartbeatUrl");
			net.heartbeat_time = options.optString("heartbeatTime");
			net.gscFrontUrl = options.optString("gscFrontUrl");
			net.initLoginAndRegistType = options.optInt("initLoginAndRegistType");
			net.forceBindSwitch = "1".equals(options.optString("forceBindSwitch"));
			net.forceOtherBindSwitch = "1".equals(options.optString("forceOtherBindSwitch"));
			net.noticeUrl = options.optString("noticeUrl");
			net.configureUrl = options.optString("configureUrl");
			netInitData = net;
			Brasaria_Init_Data.getInstance().SaveInitDataInfo(data);
			Brasaria_Init_Data.getInstance().SaveUserInitSuccessLocalTime(System.currentTimeMillis());
			return true;
		} catch (Exception e) {
			Logs.e("info", "parseNetInitData e = " + e);
			return false;
		}
	}

	/** The payment under way; set by Brasaria_Entry.Brasaria_Pay. */
	public brasaria.android.info.ChargeInfo mChargeInfo;

	/**
	 * The prop of the payment under way when propId names it, else null (the SDK keeps no prop
	 * list of its own).
	 */
	public brasaria.android.info.PropInfo getPropInfo(String propId) {
		if (mChargeInfo == null || propId == null || !propId.equals(mChargeInfo.getPropId())) {
			return null;
		}
		brasaria.android.info.PropInfo prop = new brasaria.android.info.PropInfo();
		prop.propId = mChargeInfo.getPropId();
		prop.propName = mChargeInfo.getPropName();
		prop.propPrice = mChargeInfo.getChargeCash();
		return prop;
	}
}
