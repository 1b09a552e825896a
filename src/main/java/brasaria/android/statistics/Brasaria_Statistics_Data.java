/*
 * Holds the statistics-upload settings and builds the JSON packets that send logs in pages. Static
 * settings (page size, period, type, URL, version, special attribute, valid log ids, per-log
 * configs) start from defaults and are replaced by saveServerLogInfo; DetermineLegalLog and
 * DetermineSpecialLogs read them. An instance first fills its batch through getStatisticsLogsInfo
 * or getCustomLogInfo, which also set the pending count. Each createStatisticsRequestPacket call
 * then refreshes account and role data from Brasaria_Entry_Model and emits the next page of that
 * batch. A static cache of JSON-encoded game logs is shared by all instances; it is appended to
 * logId 1 batches, or written to the database and emptied by saveCustomLogToDb.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Data {
	private static int mType;// 日志类型
	/**
	 * Defaults to 5 * 60 = 300 and is replaced by the server's "period" value; the packet sends it
	 * as a string.
	 */
	private static int mPeriod = 5 * 60;// 日志批量上报周期
	/**
	 * Largest number of logs one packet carries; getLogsInfo slices the batch into pages of this
	 * size.
	 */
	private static int mPageSize = 20;
	/**
	 * Stays null until setStatisticsUrl gets a non-empty value; it is sent as the device's
	 * lauchServer url.
	 */
	private static String mStatisticsUrl;
	private static String mVersion = "1.0";
	private static String mSpecialAttr = "";

	/**
	 * initValidLogsInfo copies this list into validLogsInfo; a "validLogs" array in the server
	 * reply replaces that copy.
	 */
	private static final String[] DefaultValidLogID = new String[] {"0", // 创建用户信息
																		// GENERATE_USER_INFO
			"1", // 角色信息修改 ROLE_INFO
			"2", // 登录 LOGIN
			"3", // 退出 LOGOUT
			"4", // 注册 REGIST
			"5", // SDK失败 SDK_FAIL
			"6", // SDK开始 SDK_STARTING
			"7", // SDK结束 SDK_END
			"8", // 运行抛出异常 RUNTIME_THROW
			"9", // 充值初始化 RECHARGE_INIT
			"91", // 充值支付 RECHARGE_PAY
			"92", // 充值通知 RECHARGE_NOTIFY
			"10", // 升级 UPGRADE
			"11", // 打开连接网络 OPEN_CONNECTION
			"12", // 关闭连接网络 SHUTDOWN_CONNECTION
			"13", // 开始游戏 START_GAME
			"14", // 地图信息变更 MAP_INFO
			"15", // 自定义事件 CUSTOM_EVENT
			"16", // 关卡 PASS
			"110", // 创建应用信息 APP_INFO
			"114", // 进入游戏地图 MAP
			"115", // 隶属PID
			"116", // 第三方支付通知地址
			"118", // 渠道
			"11001", // 新手引导
			"11002", // 新手引导完成
			"11003", // 主线剧情开始
			"11004", // 主线剧情完成
			"1001", // 连通新手服 conn_new_service_success
			"1002", // 战斗
			"1003", // 付费点
			"2001", // 账号注册
			"3001", // 创建角色
			"70001", // 登出
			"70002", // 退出hud
			"21000" // 长连接
	};

	private LogAccountInfo mAccountInfo = new LogAccountInfo();
	private LogRoleInfo mRoleInfo = new LogRoleInfo();
	/**
	 * The batch being paged out; it is null until getStatisticsLogsInfo or getCustomLogInfo fills
	 * it, and getLogsInfo reads from it.
	 */
	private LogDataInfo[] mDataInfo = null;
	/**
	 * Number of batch entries not yet put into a packet; getLogsInfo lowers it by one page per
	 * call.
	 */
	private int mSendingLogNumber = 0;// 发送的日志记录数量
	/**
	 * When this is null, DetermineLegalLog rejects every id; when it is an empty array, every id
	 * is accepted.
	 */
	private static String[] validLogsInfo = null;// 当前有效的日志ID
	private static LogConfigsInfo[] logConfigsInfo = null;// 日志配置项
	/**
	 * Each entry is a JSON string with logid, logkey and logval; static, so every instance shares
	 * one cache.
	 */
	private static LinkedList<String> mGameLogCache = new LinkedList<String>();

	/**
	 * All fields start as empty strings, so the packet gets "" rather than a missing value before
	 * setAccountInfo runs.
	 */
	class LogAccountInfo {
		String accountName;
		String ucenter;
		String uid;

		public LogAccountInfo() {
			accountName = "";
			ucenter = "";
			uid = "";
		}
	}

	class LogRoleInfo {
		String logicDeployNodeCode;// 服务器ID
		String roleId;
		String roleName;

		public LogRoleInfo() {
			logicDeployNodeCode = "";
			roleId = "";
			roleName = "";
		}
	}

	/**
	 * One log entry; createSubUpdateData turns it into an object with id, key and val.
	 */
	class LogDataInfo {
		String logId;
		String logKey;
		String logVal;

		public LogDataInfo() {
			logId = "";
			logKey = "";
			logVal = "";
		}
	}

	/**
	 * DetermineSpecialLogs parses periodicity as an int, so it must hold digits.
	 */
	class LogConfigsInfo {
		String logId;
		String logKey;
		String periodicity;

		public LogConfigsInfo() {
			logId = "";
			logKey = "";
			periodicity = "";
		}
	}

	Brasaria_Statistics_Data() {
	}

	public static String getServerVersion() {
		return mVersion;
	}

	public static void setServerVersion(String serverVersionId) {
		mVersion = serverVersionId;
	}

	public static int getLogPeriod() {
		return mPeriod;
	}

	public static void setLogPeriod(int logPeriod) {
		mPeriod = logPeriod;
	}

	public static int getLogType() {
		return mType;
	}

	public static void setLogType(int logType) {
		mType = logType;
	}

	public static Integer getPageSize() {
		return mPageSize;
	}

	public static void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public static String getStatisticsUrl() {
		return mStatisticsUrl;
	}

	/**
	 * An empty string is ignored and keeps the earlier URL; a null argument throws
	 * NullPointerException from length().
	 */
	public static void setStatisticsUrl(String statisticsUrl) {
		if (statisticsUrl.length() > 0) {
			mStatisticsUrl = statisticsUrl;
		}
	}

	public static String getSpecialAttr() {
		return mSpecialAttr;
	}

	public static void setSpecialAttr(String specialAttr) {
		mSpecialAttr = specialAttr;
	}

	public static void cleanSpecialAttr() {
		mSpecialAttr = "";
	}

	/**
	 * Copies the user name and id from the model through getPublicValue, and builds the
	 * user-centre URL as the model's user_url plus "/uMember/userLoginMgr.do".
	 */
	public void setAccountInfo() {
		// Before init there is no user centre address: the account is then unknown too.
		if (Brasaria_Entry_Model.getInstance().userInfo != null && Brasaria_Entry_Model.getInstance().netInitData != null) {
			mAccountInfo.accountName = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			mAccountInfo.ucenter = getPublicValue(
					Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do");
			mAccountInfo.uid = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} else {
			mAccountInfo.accountName = "";
			mAccountInfo.ucenter = "";
			mAccountInfo.uid = "";
		}
	}

	/**
	 * Takes server id, role id and role name from the model's mGameInfo; without game info all
	 * three are blank.
	 */
	public void setRoleInfo() {
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			mRoleInfo.logicDeployNodeCode = getPublicValue(
					Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
			mRoleInfo.roleId = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
			mRoleInfo.roleName = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
		} else {
			mRoleInfo.logicDeployNodeCode = "";
			mRoleInfo.roleId = "";
			mRoleInfo.roleName = "";
		}
	}

	public int getSendingLogNumber() {
		return mSendingLogNumber;
	}

	/**
	 * Copies the default ids into a new array, so validLogsInfo never refers to DefaultValidLogID
	 * itself.
	 */
	public void initValidLogsInfo() {
		int length = DefaultValidLogID.length;
		validLogsInfo = new String[length];

		for (int i = 0; i < length; i++) {
			validLogsInfo[i] = DefaultValidLogID[i];
		}
	}

	/**
	 * "pagesize" is read as an int, while "period" and "type" are read as strings and parsed. A
	 * missing key or a non-numeric value throws, and the method returns false; setters that
	 * already ran keep their new values. For example, a reply without "version" still changes page
	 * size, period, type and URL. "validLogs" and "logConfigs" are optional, and when absent the
	 * earlier arrays stay. A logConfigs element that is not an object gives null, so getString
	 * throws and the method returns false.
	 */
	public boolean saveServerLogInfo(String strRes) {
		JSONObject json = null;
		try {
			json = new JSONObject(strRes);
			setPageSize(json.getInt("pagesize"));
			setLogPeriod(Integer.valueOf(json.getString("period")));
			setLogType(Integer.valueOf(json.getString("type")));
			setStatisticsUrl(json.getString("url"));
			setServerVersion(json.getString("version"));

			JSONArray jsonArray = json.optJSONArray("validLogs");
			if (jsonArray != null) {
				int length = jsonArray.length();
				validLogsInfo = new String[length];

				for (int i = 0; i < length; i++) {
					validLogsInfo[i] = jsonArray.getString(i);
				}
			}

			JSONArray logConfigsArray = json.optJSONArray("logConfigs");
			if (logConfigsArray != null) {
				int length = logConfigsArray.length();
				logConfigsInfo = new LogConfigsInfo[length];

				for (int i = 0; i < length; i++) {
					JSONObject json_logConfigs = logConfigsArray.optJSONObject(i);

					logConfigsInfo[i] = new LogConfigsInfo();

					logConfigsInfo[i].logId = json_logConfigs.getString("logId");
					logConfigsInfo[i].logKey = json_logConfigs.getString("logKey");
					logConfigsInfo[i].periodicity = json_logConfigs.getString("periodicity");
				}
			}
		} catch (Exception e) {
			Logs.e("info", "Exception e = " + e);
			return false;
		}

		return true;
	}

	/**
	 * Every call consumes one page through getLogsInfo, so calls must come after the batch is
	 * filled, with pageIndex 0, 1, 2 and so on. A JSONException is logged, and the fields added
	 * before it are still returned.
	 */
	public String createStatisticsRequestPacket(int pageIndex, Context context) {
		setAccountInfo();
		setRoleInfo();

		JSONObject mainJsonObject = new JSONObject();
		JSONObject account = new JSONObject();
		JSONObject ucenter = null;
		JSONObject role = new JSONObject();

		try {
			mainJsonObject.put("device", getDeviceObject());

			account.put("accountName", mAccountInfo.accountName);
			ucenter = new JSONObject();
			ucenter.put("url", mAccountInfo.ucenter);
			account.put("ucenter", ucenter);
			account.put("uid", mAccountInfo.uid);

			mainJsonObject.put("account", account);

			role.put("logicDeployNodeCode", mRoleInfo.logicDeployNodeCode);
			role.put("roleId", mRoleInfo.roleId);
			role.put("roleName", mRoleInfo.roleName);

			mainJsonObject.put("role", role);

			mainJsonObject.put("specAttr", getSpecialAttr());

			mainJsonObject.put("logs", getLogsInfo(pageIndex));

			mainJsonObject.put("pagesize", getPageSize());
			mainJsonObject.put("period", String.valueOf(getLogPeriod()));
			mainJsonObject.put("time", Brasaria_Statics.getTimeDate());
			mainJsonObject.put("type", String.valueOf(getLogType()));
			mainJsonObject.put("version", getServerVersion());
			// With no context, the key comes from the JNI keystore call on the model's activity;
			// otherwise it is the MD5 hex of the app's signing certificate. Both are
			// base64-encoded.
			if (context == null) {
				mainJsonObject.put("signKey", Brasaria_Statics.base64encode(Brasaria_Entry
						.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
						.GetKeystore(Brasaria_Entry_Model.mActivity)));
			} else {
				mainJsonObject.put("signKey", Brasaria_Statics.base64encode(getSign(context)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("info", "JSONException e = " + e);
		}

		return mainJsonObject.toString();
	}

	/**
	 * Builds the batch in mDataInfo from stored rows (columns 1-3 are id, key and value) and sets
	 * how many logs remain to send. Returns the column-0 ids of the stored rows, or null when
	 * there are none. A null context falls back to the activity in Brasaria_Entry_Model.
	 */
	public String[] getStatisticsLogsInfo(int logId, String logKey, String logVal, String infoFlag,
			Context context) {
		String[] rowIds = null;
		String[][] multiStatisticInfo = null;
		if (context != null) {
			multiStatisticInfo = Brasaria_StatisticsDb_Option.queryStatisticsInfo(context, infoFlag);

		} else {
			multiStatisticInfo = Brasaria_StatisticsDb_Option.queryStatisticsInfo(Brasaria_Entry_Model.mActivity,
					infoFlag);
		}

		Logs.i("info", "getStatisticsLogsInfo logId = " + logId);

		// logId 1 and 114 add their own entry even when no rows are stored. In any other case with
		// no rows, mDataInfo and mSendingLogNumber keep their earlier values and null is returned.
		if (multiStatisticInfo != null || logId == 1 || logId == 114) {
			int statisticslength = 0;

			int offset = 0;

			if (multiStatisticInfo != null) {
				int row = multiStatisticInfo.length;

				if (row > 0) {
					rowIds = new String[row];

					for (int i = 0; i < row; i++) {
						rowIds[i] = multiStatisticInfo[i][0];
					}
				}

				statisticslength = row;
			}

			// Reserves slot 0 for the entry passed in as arguments.
			if (logId == 1 || logId == 114) {
				statisticslength++;
			}

			// Cached game logs are appended only for logId 1. Example: 3 stored rows plus 2 cached
			// logs give statisticslength 4 and an array of 6.
			if (logId == 1 && mGameLogCache.size() > 0) {
				mDataInfo = new LogDataInfo[statisticslength + mGameLogCache.size()];
			} else {
				mDataInfo = new LogDataInfo[statisticslength];
			}

			if (logId == 0 || logId == 1 || logId == 114) {
				mDataInfo[0] = new LogDataInfo();
				// For logId 0 the last stored row goes to slot 0 and the loop below copies the
				// rest after it. Rows A, B, C become C, A, B, so each row appears once.
				if (logId == 0) {
					mDataInfo[0].logId = multiStatisticInfo[statisticslength - 1][1];
					mDataInfo[0].logKey = multiStatisticInfo[statisticslength - 1][2];
					mDataInfo[0].logVal = multiStatisticInfo[statisticslength - 1][3];
				} else if (logId == 1 || logId == 114) {
					mDataInfo[0].logId = "" + logId;
					mDataInfo[0].logKey = logKey;
					mDataInfo[0].logVal = logVal;
				}
				offset = 1;

				// For logId 1 and 114, statisticslength - 1 equals the row count, so all stored
				// rows follow slot 0.
				for (int i = 0; i < statisticslength - 1; i++) {
					mDataInfo[i + offset] = new LogDataInfo();
					mDataInfo[i + offset].logId = multiStatisticInfo[i][1];
					mDataInfo[i + offset].logKey = multiStatisticInfo[i][2];
					mDataInfo[i + offset].logVal = multiStatisticInfo[i][3];
				}

				// offset now equals statisticslength, the first free slot. In the 3-row example it
				// is 4, so the cached logs fill slots 4 and 5.
				offset = offset + statisticslength - 1;

				if (logId == 1 && mGameLogCache.size() > 0) {

					LogDataInfo[] data = getGameLogFromCache();

					for (int i = 0; i < mGameLogCache.size(); i++) {
						mDataInfo[i + offset] = new LogDataInfo();
						mDataInfo[i + offset].logId = data[i].logId;
						mDataInfo[i + offset].logKey = data[i].logKey;
						mDataInfo[i + offset].logVal = data[i].logVal;
					}
				}
			} else {
				// Any other id copies the stored rows in query order, with no extra entry.
				for (int i = 0; i < statisticslength; i++) {
					mDataInfo[i] = new LogDataInfo();
					mDataInfo[i].logId = multiStatisticInfo[i][1];
					mDataInfo[i].logKey = multiStatisticInfo[i][2];
					mDataInfo[i].logVal = multiStatisticInfo[i][3];
				}
			}

			// The pending count covers every slot filled above, so getLogsInfo pages through the
			// whole array.
			if (logId == 1 && mGameLogCache.size() > 0) {
				mSendingLogNumber = statisticslength + mGameLogCache.size();
			} else {
				mSendingLogNumber = statisticslength;
			}

		}

		return rowIds;
	}

	/**
	 * Replaces any earlier batch with this single log, without reading the database.
	 */
	public void getCustomLogInfo(int logId, String logKey, String logVal) {
		mDataInfo = new LogDataInfo[1];
		mDataInfo[0] = new LogDataInfo();

		mDataInfo[0].logId = Integer.toString(logId);
		mDataInfo[0].logKey = logKey;
		mDataInfo[0].logVal = logVal;

		mSendingLogNumber = 1;
	}

	/**
	 * If building the JSON fails, the exception is swallowed and nothing is added.
	 */
	public void saveGameLogToCache(String logId, String key, String value) {
		try {
			JSONObject data = new JSONObject();
			data.put("logid", logId);
			data.put("logkey", key);
			data.put("logval", value);

			mGameLogCache.add(data.toString());
			Logs.i("info", "saveGameLogToCache size =" + mGameLogCache.size());
		} catch (Exception e) {
		}
	}

	/**
	 * A cached string that fails to parse leaves its slot null.
	 */
	public LogDataInfo[] getGameLogFromCache() {

		int size = mGameLogCache.size();
		LogDataInfo logs[] = new LogDataInfo[size];

		for (int i = 0; i < size; i++) {
			try {
				JSONObject data = new JSONObject(mGameLogCache.get(i));

				logs[i] = new LogDataInfo();

				logs[i].logId = data.getString("logid");
				logs[i].logKey = data.getString("logkey");
				logs[i].logVal = data.getString("logval");
			} catch (Exception e) {
			}
		}

		return logs;
	}

	/**
	 * Removes as many head entries as the cache held on entry. A NoSuchElementException from
	 * getFirst on an emptied list is caught.
	 */
	public synchronized static void deleteGameLogCache() {

		if (mGameLogCache == null) {
			return;
		}

		int size = mGameLogCache.size();

		Logs.i("info", "deleteGameLogCache size =" + size);

		try {
			if (mGameLogCache.size() > 0) {
				for (int i = 0; i < size; i++) {
					if (mGameLogCache.getFirst() != null)
						mGameLogCache.removeFirst();
					else
						break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes each cached log to the database with flag "0" through the model's activity, then
	 * clears the cache. If one entry fails, the rows already written stay and the cache is left as
	 * it was.
	 */
	public static void saveCustomLogToDb() {

		if (mGameLogCache == null) {
			return;
		}

		try {
			int size = mGameLogCache.size();

			Logs.i("info", "saveCustomLogToDb size = " + size);

			if (size > 0) {
				for (int i = 0; i < size; i++) {
					JSONObject data = new JSONObject(mGameLogCache.get(i));

					Brasaria_StatisticsDb_Option.addStatisticsInfo(data.getString("logid"), data.getString("logkey"),
							data.getString("logval"), "0", Brasaria_Entry_Model.mActivity);
				}

				deleteGameLogCache();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Matches by exact string equality. A null logId against a non-empty list throws
	 * NullPointerException.
	 */
	public boolean DetermineLegalLog(String logId) {
		boolean result = false;

		if (validLogsInfo != null) {
			int length = validLogsInfo.length;

			if (length == 0) {
				return true;
			}

			for (int i = 0; i < length; i++) {
				if (logId.equals(validLogsInfo[i])) {
					result = true;
					break;
				}

				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns the parsed periodicity of the first config with a matching logId, or 2 when no
	 * config matches. A non-numeric periodicity throws NumberFormatException.
	 */
	public int DetermineSpecialLogs(String logId) {
		if (logConfigsInfo != null) {
			int length = logConfigsInfo.length;

			for (int i = 0; i < length; i++) {
				if (logId.equals(logConfigsInfo[i].logId)) {
					return Integer.valueOf(logConfigsInfo[i].periodicity);
				}
			}
		}

		return 2;
	}

	/**
	 * deviceUniqueId, idfa and openuuid are always empty. imei and mac come from the phone-info
	 * map, and platform and locale come from the model's localInitData.
	 */
	private JSONObject getDeviceObject() {
		JSONObject device = new JSONObject();

		try {
			JSONObject sdkInfo = new JSONObject();

			device.put("deviceUniqueId", "");
			device.put("idfa", "");

			device.put("imei", Brasaria_Statics.mMapPhoneInfo.get("p_info_imei"));

			JSONObject lauchServer = new JSONObject();
			lauchServer.put("url", mStatisticsUrl);

			device.put("lauchServer", lauchServer);
			device.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			device.put("openuuid", "");

			sdkInfo.put("platform", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			sdkInfo.put("locale", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			device.put("sdkInfo", sdkInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}

		return device;
	}

	private JSONArray getLogsInfo(int pageIndex) {
		JSONArray jsonArray = new JSONArray();

		if (mDataInfo != null) {
			if (mDataInfo.length > 0) {
				// mSendingLogNumber drops by one page per call, so pages must be built in order
				// starting from pageIndex 0. Example: pageSize 20 and 45 logs give slots 0-19,
				// then 20-39, then 40-44, leaving 0.
				int remainder = mSendingLogNumber;

				int statisticsPageSize = getPageSize();

				// the last, partial page sends whatever is left
				if (remainder < statisticsPageSize) {
					mSendingLogNumber = 0;
				} else {
					mSendingLogNumber -= statisticsPageSize;
					remainder = statisticsPageSize;
				}

				// Page n starts at slot n * pageSize. For example, page 2 with size 20 starts at
				// slot 40, which lines up only when earlier pages were taken in order.
				int startIndex = pageIndex * statisticsPageSize;

				for (int i = startIndex; i < (remainder + startIndex); i++) {
					jsonArray.put(
							createSubUpdateData(mDataInfo[i].logId, mDataInfo[i].logKey, mDataInfo[i].logVal));
				}
			}
		}

		return jsonArray;
	}

	/**
	 * Uses the short keys id, key and val, unlike the cache's logid, logkey and logval.
	 */
	private JSONObject createSubUpdateData(String id, String key, String value) {
		JSONObject jsobject = new JSONObject();
		try {
			jsobject.put("id", id);
			jsobject.put("key", key);
			jsobject.put("val", value);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}
		return jsobject;
	}

	/**
	 * Turns null or empty values into "", so the account and role fields never hold null.
	 */
	private String getPublicValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			return value;
		}

		return "";
	}

	/**
	 * Hashes the bytes of the first signing certificate with MD5 and returns them as 32 lower-case
	 * hex digits through toHex.
	 */
	private String getSign(Context context) {
		Signature sign = null;
		try {
			// Any failure yields "".
			sign = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
		} catch (Exception e) {
			return "";
		}
		if (sign == null) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(sign.toByteArray());
			return toHex(md5.digest());
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Each byte becomes two lower-case hex digits, and negative bytes format as their unsigned
	 * value. For example, -1 gives "ff" and 10 gives "0a".
	 */
	private String toHex(byte[] bytes) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
			hex.append(String.format("%02x", bytes[i]));
		return hex.toString();
	}
}
