/*
 * Static helpers for push event logging and for building request headers. parseLocalData reads
 * keys from the brasaria.cfg asset. SendPushLog reads four ids from that asset once, keeps them in
 * static fields and in Brasaria_Entry_Model's localInitData, and hands a map of user, role,
 * message and id fields to Brasaria_Statistics_Entry. initMapPhoneInfo fills the shared
 * Brasaria_Statics.mMapPhoneInfo with device details. getHeader later combines that map, saved
 * preferences, network state and the entry model into a string map, replacing most null or empty
 * values with "0" through getHeaderValue.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import brasaria.android.PushServer.Brasaria_PushServer_DK_GetPhoneInfo;
import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;

public class Brasaria_Push_Statics {
	
    public static final String PushChannelID_Brasaria = "210143010014000051014300";
    public static final String PushChannelID_360 = "210210000314000051014300";
    public static final String PushChannelID_Xg = "210333000314000051014300";
    public static final String PushChannelID_Google = "210339000214000051014300";
	
	/**
	 * 自己记录
	 */
	public static final int PushLogType_push=70001;
	public static final int PushLogType_click=70002;
	/**
	 * Loaded from brasaria.cfg by SendPushLog when the ServiceId check passes, then reused by
	 * later calls.
	 */
	private static String ServiceId,ChannelId,DeviceGroupId,LocaleId;
	
	/**
	 * Re-reads brasaria.cfg from the assets on every call. A missing file or missing key gives "0"
	 * rather than null.
	 */
	public static String parseLocalData(Context con,String key){
		String value;
	    // try-with-resources closes the asset stream even when loading fails; any failure,
	    // including a missing file, sets value to null.
	    try (InputStream in = new BufferedInputStream(con.getAssets().open("brasaria.cfg"))) {  
	         Properties properties = new Properties();  
	         properties.load(in);  
	         value =getPropertyString(properties,key);
	    } catch (Exception e) {  
	         e.printStackTrace();
	         Logs.e("info", "parseLocalData, e == "+e);
	         value = null;
	    }  
		return getHeaderValue(value);  
	}
	
	private static String getPropertyString(Properties props, String key) {
        // getProperty returns null for an absent key; the getBytes call below then throws
        // NullPointerException, which is caught, so null is returned.
        String value = props.getProperty(key);
        try {
        	// Properties.load(InputStream) decodes bytes as ISO-8859-1, one char per byte. Taking
        	// those bytes back and decoding them as UTF-8 restores multi-byte text, so a character
        	// stored as two UTF-8 bytes, first loaded as two chars, becomes one char again.
        	value = new String(value.getBytes("ISO-8859-1"), "UTF-8");// encode
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
	
	public static long  getCurrentTime(){
		
		// Seconds since the epoch; integer division drops the remainder, so 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}
	
	/**
	 * 
	 * @param con
	 * @param pushLogType PushLogType_push or PushLogType_click
	 * @param pushChannelID
	 * @param msgID
	 * @param status
	 */
	public static void SendPushLog(Context con,int pushLogType,String pushChannelID,
			String msgID,String status,String ordertype,String orderInfo ,String avoid_disturbing) {
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		try {
			// The config is read only when IsNull holds for ServiceId. The five values also go
			// into localInitData, where getHeader reads serviceId, channelId, deviceGroupId and
			// localeId.
			if (Brasaria_Statics.IsNull(ServiceId)) {
				ServiceId = parseLocalData(con,"serviceId");
				ChannelId = parseLocalData(con,"channelId");
				DeviceGroupId = parseLocalData(con,"deviceGroupId");
				LocaleId = parseLocalData(con,"localeId");
				String StatisticsUrl = parseLocalData(con, "initStatisticsUrl");
				
				Brasaria_Entry_Model.getInstance().localInitData.serviceId = ServiceId;
				Brasaria_Entry_Model.getInstance().localInitData.channelId = ChannelId;
				Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId = DeviceGroupId;
				Brasaria_Entry_Model.getInstance().localInitData.localeId = LocaleId;
				Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl = StatisticsUrl;
			}
			
			headerMap.put("platformId", DeviceGroupId);
			if (Brasaria_Entry_Model.getInstance().userInfo!=null) {
				// These two values are put as returned, without the "0" substitution used for the
				// role fields.
				headerMap.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				headerMap.put("accountName", Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			}else {
				headerMap.put("uid", "0");
				headerMap.put("accountName", "0");
			}
			if (Brasaria_Entry_Model.getInstance().mGameInfo!=null) {
				headerMap.put("roleId", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
				headerMap.put("roleName", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));
			}else {
				headerMap.put("roleId", "0");
				headerMap.put("roleName","0");
			}
			if (Brasaria_Entry_Model.getInstance().netInitData!=null) {
				headerMap.put("ucenterUrl", Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
			}else {
				headerMap.put("ucenterUrl", "0");
			}
			headerMap.put("time", Brasaria_Statics.getTimeDate());
			headerMap.put("messageid", msgID);
			headerMap.put("status", status);
			headerMap.put("orderType", ordertype);
			headerMap.put("orderInfo", orderInfo);
			headerMap.put("avoid_disturbing", avoid_disturbing);
			
			headerMap.put("msgServiceId", ServiceId);
			headerMap.put("msgChannelId", ChannelId);
			headerMap.put("msgDeviceGrpId", DeviceGroupId);
			headerMap.put("msgLocaleId", LocaleId);
			
			headerMap.put("pushChannelID", pushChannelID);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("info", "SendPushLog e="+e);
		}
		// Any type other than PushLogType_push is labelled "msg-click". The event id is the number
		// as text, e.g. "70001".
		Brasaria_Statistics_Entry.getInstance().
		saveGameLog(String.valueOf(pushLogType), 
				pushLogType==PushLogType_push?"msg-push":"msg-click", headerMap,con);
	}
	
	public static void initMapPhoneInfo(final Context context) {
		// The map is created once and then reused; later calls overwrite entries under the same
		// keys.
		if (Brasaria_Statics.mMapPhoneInfo == null) {
			// Synchronized: the advertising-id thread below writes into it while others read.
			Brasaria_Statics.mMapPhoneInfo = Collections.synchronizedMap(new HashMap<String, String>());
		}
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String mac = preferences.getString("Brasaria_Mac", "");
		Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getAndroidVersion());
		Brasaria_Statics.mMapPhoneInfo
				.put("p_info_devicetype",
						Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
								.getDeviceType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_os",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getFirmwareOS());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imei",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getPhoneIMEI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getPhoneIMSI());
		// A MAC saved under "Brasaria_Mac" takes precedence. The device is queried only when none
		// is stored.
		if (mac == null || mac.equals(""))
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",
					Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
							.getPhoneMAC());
		else
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", mac);
		Brasaria_Statics.mMapPhoneInfo.put("p_info_brand",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getPhoneBrand());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_model",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getSimType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ua",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getPhoneUA());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getPhoneNumber());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid",
				Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context)
						.getDeviceUdid());
		// The advertising id is fetched on a separate thread, so p_info_UserAdvId is absent until
		// that thread finishes and stays absent if the lookup throws.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String advertisingId = Brasaria_AdvertisingIdClient
							.getAdvertisingIdInfo(context).getId();
					Logs.i("info", "advertisingId" + advertisingId);
					Brasaria_Statics.mMapPhoneInfo.put("p_info_UserAdvId",
							advertisingId);
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		}).start();
	}
	
	/**
	 * Requires Brasaria_Statics.mMapPhoneInfo and Brasaria_Entry_Model's localInitData to be
	 * non-null, since both are dereferenced without checks; initMapPhoneInfo creates the former.
	 */
	public static HashMap<String, String> getHeader(Context context) {
		// 游戏版本
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing preferences default to "-", which is not empty, so getHeaderValue keeps it. With
		// no saved versions and an SDK version S, the header is "S|-|-".
		String version = preferences.getString("game_version", "-");
		String gameres_version = preferences.getString("gameres_version", "-");
		// 当前连接方式
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netConn = manager.getActiveNetworkInfo();
		int netType = 0;
		try {
			// getActiveNetworkInfo can return null when no network is active. The resulting
			// exception is swallowed and netType stays 0, the same number ConnectivityManager uses
			// for TYPE_MOBILE.
			netType = netConn.getType();
		} catch (Exception e) {
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		// Seven pipe-separated fields follow a leading literal "0", and each missing field becomes
		// "0". For example, model "M1" with no os stored starts "0|M1|0|". The phone number is
		// Base64-encoded before the empty check.
		headerMap.put(
				"oUa",
				"0" + "|"
						+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))
						+ "|"
						+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))
						+ "|"
						+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))
						+ "|"
						+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))
						+ "|"
						+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_simtype"))
						+ "|"
						+ getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo
								.get("p_info_number")))
						+ "|"
						+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand")));
		headerMap.put("version",
				getHeaderValue(Brasaria_Statics.SDKVER) + "|"
						+ getHeaderValue(version) + "|"
						+ getHeaderValue(gameres_version));

		headerMap.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		headerMap.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		// The last two slots are fixed at "0".
		headerMap.put("device", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")) + "|0" + "|0");
		if (Brasaria_Entry_Model.getInstance().userInfo!=null) {
			// User fields are Base64-encoded before the empty check, so only an empty encoded
			// result turns into "0".
			headerMap.put("oUser", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
			headerMap.put("oToken", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())));
			headerMap.put("userEmail", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));
			headerMap.put("userPhone", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));
		}else {
			headerMap.put("oUser", "0");
			headerMap.put("oToken", "0");
			headerMap.put("userPhone", "0");
			headerMap.put("userEmail", "0");
		}
		
		if (Brasaria_Entry_Model.getInstance().mGameInfo!=null) {
			headerMap.put("oRole",getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
			headerMap.put("oServer",getHeaderValue( Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		}else {
			headerMap.put("oRole","0");
			headerMap.put("oServer","0");
		}
		
		headerMap.put("actionId", "0");
		headerMap.put("gameType", getHeaderValue(GameInfo.GameType));

		// 设备组ID
		headerMap.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		// 语言ID
		headerMap.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		headerMap.put("deviceIM", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei")));
		// Both keys carry the same advertising id through getNotNull rather than getHeaderValue,
		// so this method does not turn a missing id into "0".
		headerMap.put("advertising_id", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo
				.get("p_info_UserAdvId")));
		headerMap.put("advertisingId", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_UserAdvId")));
		// 游戏平台提供的唯一标识
		headerMap
				.put("deviceUniqueID",
						getHeaderValue(Brasaria_Account_GetDeviceUniqueId
								.ReadDeviceUniqueId(context)));
		// 网络连接方式
		headerMap.put("workNetType",
				getHeaderValue(Brasaria_PushServer_DK_GetPhoneInfo.getInstance(context).getDeviceType()));
		// Holds the raw ConnectivityManager type number, or 0 when no network info was available.
		headerMap.put("networkSubType", String.valueOf(netType));
		headerMap.put("deviceIDFV", "0");
		headerMap.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		
		headerMap.put("deviceAndroidId", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_AndroidId")));
		return headerMap;
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so both become "0"; any other string, even " ",
	 * is returned unchanged.
	 */
	public static String getHeaderValue(String input) {
		if (!TextUtils.isEmpty(input)) {
			return input;
		} else {
			return "0";
		}
	}
}
