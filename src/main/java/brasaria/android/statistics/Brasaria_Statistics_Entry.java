/*
 * Records statistics log entries and sends them to a statistics server. Each public call builds a
 * JSON payload and then stores the entry in the statistics database, sends it, or does both, with
 * sendStrategyLog deciding which from the log id, the server log type and the data object's
 * legality and special-log rules. A send marks the chosen database rows as sending and posts
 * packets page by page on a new thread. On any failed page it sets those rows back to the added
 * state, and once every page is accepted it deletes them. mLogKey, mLogVal, mLogID, mReq and
 * mSendingRowIds must be set before the thread starts, because the thread reads them from the
 * instance.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Entry {

	/**
	 * A sender for one send: a send keeps its logs, packet and row ids in its object while its
	 * thread runs, so each call gives a new one.
	 */
	public static Brasaria_Statistics_Entry getInstance() {
		return new Brasaria_Statistics_Entry();
	}
	
	/**
	 * Each entry point that sends replaces this with a new object first; it holds the pending logs
	 * and builds the request packets that the send loops page through.
	 */
	private Brasaria_Statistics_Data mStatisticsData;
	/**
	 * Database row ids moved to DATA_SENDING for the current send. Null means no rows are tracked,
	 * as on the custom path, so both failure and success skip the row update.
	 */
	private String[] mSendingRowIds = null;
	
	private String mLogKey;
	private String mLogVal;
	private int mLogID;
	private String mReq;
	private static final String DATA_ADD = "0";    //数据添加状态
	/**
	 * Row state while a send is in flight; a failure sets the rows back to DATA_ADD and success
	 * deletes them.
	 */
	private static final String DATA_SENDING = "1";
	/**
	 * Ids in this group are sent by sendStrategyLog without the log-type and legality checks. The
	 * DeviceException, Analytics, SdkEvent and AdjustADId ids are also stored there first when
	 * mcustomFlag is false.
	 */
	private static int InitLogId;
	private static int HeartBeatLogId = 1;
	private static int DeviceExceptionLogId = 11;
	private static int LogonFailLogId = 15;
	private static int SdkDebugLogId = 114;
	private static int AnalyticsLogId = 115;
	private static int SdkEventLogId = 118;
	private static int AdjustADIdLogId = 3001;
	/**
	 * Static and created only when null, so one heartbeat object serves all instances;
	 * SendHttpData creates it after a reply comes back.
	 */
	private static Brasaria_Statistics_heartBeat mHeartBeat; 
	
	/**
	 * Set by sendGameInfoLog and not cleared on this instance. While true, most send paths skip
	 * database storage and take the log from getCustomLogInfo, and failures go to the game log
	 * cache instead of back to row state.
	 */
	private boolean mcustomFlag = false;
	
	/**
	 * Loads the valid-log rules and falls back to the locally initialized statistics URL when none
	 * is set. It only stores a launch entry with a timestamp; nothing is sent here.
	 */
	public void initStatisticsLog(Context context){
		mStatisticsData = new Brasaria_Statistics_Data();
		mStatisticsData.initValidLogsInfo();
		if(Brasaria_Statics.IsNull(mStatisticsData.getStatisticsUrl())){
			mStatisticsData.setStatisticsUrl(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("time", Brasaria_Statics.getTimeDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Brasaria_StatisticsDb_Option.addStatisticsInfo(InitLogId+"", "lauch", json.toString(), DATA_ADD, context);
	}
	/**
	 * A null or empty url skips the send entirely; the launch entry carries an empty value.
	 */
	public void SendInitStatistics(String url){
		mStatisticsData = new Brasaria_Statistics_Data();
		if(url!=null&&url.length()>0){
			mStatisticsData.setStatisticsUrl(url);
			sendStrategyLog(InitLogId+"", "lauch", "");
		}
	}
	/**
	 * The heartbeat id is in the fixed group, so it is sent straight away without storage and runs
	 * through sendHeartBeatHttpData with its retries.
	 */
	public void sendHeartBeatLog(){
		Logs.d("info", "sendHeartBeatLog start");
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog(HeartBeatLogId+"", "heartbeat", "");
	}
	public void sendAccountRegister(){
		JSONObject json = new JSONObject();
		try {
			json.put("time", Brasaria_Statics.getTimeDate());
			json.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			json.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("2", "account-register", json.toString());
	}
	public void sendAccountLogin(){
		JSONObject json = new JSONObject();
		try {
			json.put("time", Brasaria_Statics.getTimeDate());
			json.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			json.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("3", "account-login", json.toString());
	}
	public void sendAccountLogout(){
		JSONObject json = new JSONObject();
		try {
			json.put("time", Brasaria_Statics.getTimeDate());
			json.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("4", "account-logout", json.toString());
	}
	/**
	 * Stores the entry before sendStrategyLog. Id 15 is in the fixed group but outside the subset
	 * that stores again there, so the entry is written once. A uid or loginType that IsNull
	 * rejects is written as an empty string.
	 */
	public void sendAccountLogonFail(String code,String message,String detail){
		JSONObject json = new JSONObject();
		try {
			json.put("time", Brasaria_Statics.getTimeDate());
			String uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			if(Brasaria_Statics.IsNull(uid)){
				json.put("uid", "");
			}else{
				json.put("uid", uid);
			}
			
			String loginType = Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
			if(Brasaria_Statics.IsNull(loginType)){
				json.put("loginType", "");
			}else{
				json.put("loginType", loginType);
			}
			
			json.put("code", code);
			json.put("message", message);
			json.put("detail", detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		Brasaria_StatisticsDb_Option.addStatisticsInfo(LogonFailLogId+"", "account-logon-fail", json.toString(), DATA_ADD, Brasaria_Entry_Model.mActivity);
		sendStrategyLog(LogonFailLogId+"", "account-logon-fail", json.toString());
	}
	 
	/**
	 * Stores the map as JSON without sending it. An empty map returns early, and any exception,
	 * including one from a null map, is dropped silently.
	 */
	public void saveGameInfoLog(String logid, String logKey,
			HashMap<String, Object> subMap)
	{
		try {
		if (subMap.isEmpty())
			return;
		JSONObject json = new JSONObject();
		for (Iterator<String> iterator = subMap.keySet().iterator(); iterator.hasNext();)
		{
			String key = iterator.next();
			Object obj = subMap.get(key);
			try {
				// A value JSONObject rejects, such as a non-finite double, is skipped while the
				// other keys are kept.
				json.put(key, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, logKey, json.toString(), DATA_ADD, Brasaria_Entry_Model.mActivity);
		
	}
	catch (Exception e) {
	}
	}
	
	/**
	 * Unlike saveGameInfoLog, this also sends. It fills in a missing URL and phone info, stores
	 * the entry, then pushes pending rows through sendPushStatisticsReq, which uses the given
	 * context and the push headers.
	 */
	public void saveGameLog(String logid, String logKey,
			HashMap<String, Object> subMap,Context context)
	{
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		if(Brasaria_Statics.IsNull(url)){
			Brasaria_Statistics_Data.setStatisticsUrl(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
		}
		// Fills the phone info map when it is still null; a missing map is what makes
		// sendStatisticsRequest drop a send.
		if(Brasaria_Statics.mMapPhoneInfo==null){
			Brasaria_Push_Statics.initMapPhoneInfo(context);
		}
		try {
		if (subMap.isEmpty())
			return;
		JSONObject json = new JSONObject();
		for (Iterator<String> iterator = subMap.keySet().iterator(); iterator.hasNext();)
		{
			String key = iterator.next();
			Object obj = subMap.get(key);
			try {
				json.put(key, obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, logKey, json.toString(), DATA_ADD, context);
		// Integer.valueOf throws NumberFormatException for a non-numeric logid. The catch below
		// only logs it, after the entry has already been stored.
		sendPushStatisticsReq(Integer.valueOf(logid), context);
		}
		catch (Exception e) {
			Log.i("info", "saveGameInfoLog e ="+e);
		}
	}
	
	/**
	 * Synchronized on the instance. It marks this instance custom and adds time, uid and role
	 * fields, using empty strings when the user or game info is missing. Storage is skipped except
	 * for store-only log kinds.
	 */
	public synchronized void sendGameInfoLog(String logid, String logKey,
			HashMap<String, Object> subMap)
	{
		mcustomFlag = true;
		try {
			if (subMap.isEmpty())
				return;

			JSONObject json = new JSONObject();

			for (Iterator<String> iterator = subMap.keySet().iterator(); iterator
					.hasNext();)
			{

				String key = iterator.next();
				Object obj = subMap.get(key);
				try {
					// For SDK event logs the eventParams string is parsed as JSON and stamped with
					// the current time in milliseconds and the launch UUID. If the value is not a
					// String or not valid JSON, the empty catch drops that key.
					if (logid.equals(SdkEventLogId+"")&&key.equals("eventParams"))
					{
						JSONObject jsonEventParams = new JSONObject(
								(String) obj);
						jsonEventParams.put("brasariaTimestamp",
								System.currentTimeMillis());
						jsonEventParams.put("launchUUID", Brasaria_Statics.launchUUID);

						json.put(key, jsonEventParams);
					}
					else
					{
						json.put(key, obj);
					}
				} catch (Exception e) {
				}
			}

			// These fields are added after the map's keys, so a map key such as uid or time is
			// overwritten.
			json.put("time", Brasaria_Statics.getTimeDate());
			if(Brasaria_Entry_Model.getInstance().userInfo==null){
				json.put("uid", "");
			}else{
				json.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			}
			
			
			if (Brasaria_Entry_Model.getInstance().mGameInfo == null) {
				json.put("roleId", "");
				json.put("roleName", "");
				json.put("logicDeployNodeCode", "");
			} else {
				String roleId = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
				if (!Brasaria_Statics.IsNull(roleId)) {
					json.put("roleId", roleId);
				} else {
					json.put("roleId", "");
				}
				String roleName = Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
				if (!Brasaria_Statics.IsNull(roleName)) {
					json.put("roleName", roleName);
				} else {
					json.put("roleName", "");
				} 
				String gameServerId = Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
				if(!Brasaria_Statics.IsNull(gameServerId)){
					json.put("logicDeployNodeCode", gameServerId);
				}else{
					json.put("logicDeployNodeCode", "");
				}
			}

			mStatisticsData = new Brasaria_Statistics_Data();
			sendStrategyLog(logid, logKey, json.toString());

		}
		catch (Exception e) {
			Log.i("info", "sendGameInfoLog e ="+e);
		}
	}
	/**
	 * An empty map stores an empty string rather than an empty JSON object, and each call replaces
	 * the whole attribute string.
	 */
	public void setSpecialAttributes(HashMap<String,String>specialattr){
		JSONObject json = new JSONObject();
		String SpecialAttr = "";
		if(!specialattr.isEmpty()){
			for (Iterator<String> iterator = specialattr.keySet().iterator(); iterator.hasNext();)
			{
				
				String key = iterator.next();
				String value = specialattr.get(key);
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }
			SpecialAttr = json.toString();
		}
		Brasaria_Statistics_Data.setSpecialAttr(SpecialAttr);
	}
	public void cleanSpecialAttributes(){
		Brasaria_Statistics_Data.cleanSpecialAttr();
	}
	public void stopHeartBeatLog(){
		if(mHeartBeat!=null){
			mHeartBeat.DestroyStatisticsHeartBeat();
		}
	}
	
	/**
	 * Runs the data object's static save on a new thread so the caller does not block.
	 */
	public void saveCustomLogToDb()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Brasaria_Statistics_Data.saveCustomLogToDb();
			}
		}).start();
	}
	/**
	 * Log type 9 stops the heartbeat and sends nothing, ids rejected by DetermineLegalLog are
	 * dropped, and the special-log kind picks store-and-send, store-only, or store and send only
	 * when the log type is 0. The key, value and id go into fields first because the send thread
	 * reads them from there.
	 */
	private void sendStrategyLog(String logid,String logKey, String logVal) {
		
		int logType = Brasaria_Statistics_Data.getLogType();
		int logIdNumber = Integer.parseInt(logid);
		mLogKey = logKey;
		mLogVal = logVal;
		mLogID = logIdNumber;
		// For example, logid "118" with mcustomFlag false is stored and then sent, while logid "1"
		// is sent without being stored; neither reaches the log-type check.
		if ((logIdNumber == InitLogId)||(logIdNumber == HeartBeatLogId)||(logIdNumber == DeviceExceptionLogId)
				||(logIdNumber == LogonFailLogId)||(logIdNumber == SdkDebugLogId)||(logIdNumber == AnalyticsLogId)
				||(logIdNumber == SdkEventLogId)||(logIdNumber == AdjustADIdLogId)) {
			if((logIdNumber == DeviceExceptionLogId)||(logIdNumber == AnalyticsLogId)
					||(logIdNumber == SdkEventLogId)||(logIdNumber == AdjustADIdLogId)){
				if(mcustomFlag==false){
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logid,
							mLogKey, mLogVal, DATA_ADD, Brasaria_Entry_Model.mActivity);
				}
			}
			sendStatisticsRequest(logIdNumber);
			return;
		}
		
		// Checked only after the fixed ids, so log type 9 still lets the heartbeat and the other
		// fixed ids through.
		if(logType==9){
			stopHeartBeatLog();
			return;
		}
		
		if(!mStatisticsData.DetermineLegalLog(logid)){
			return;
		}
		
		int specialLogs = mStatisticsData.DetermineSpecialLogs(logid);
		switch (specialLogs) {
		case 0:
			if(mcustomFlag==false){
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, mLogKey,
					mLogVal, DATA_ADD, Brasaria_Entry_Model.mActivity);
			}
			sendStatisticsRequest(logIdNumber);
			break;
		case 1:
			// stored only, not sent right away
			Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, mLogKey,
			mLogVal, DATA_ADD, Brasaria_Entry_Model.mActivity);
			break;
		// Example: with log type 0 the entry is stored and sent; with any other type it only stays
		// in the database in the added state.
		case 2:
			if(mcustomFlag==false){
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logid, mLogKey,
					mLogVal, DATA_ADD, Brasaria_Entry_Model.mActivity);
			}
			if(logType==0){
				sendStatisticsRequest(logIdNumber);
			}else{
				return;
			}	
		default:
			break;
		}
	}

	/**
	 * Push variant of sendStatisticsRequest, with no phone-info check and no custom path; the
	 * logid argument is only logged.
	 */
	private void sendPushStatisticsReq(final int logid,final Context context) {
		// Marks the returned rows as sending before the thread starts. The thread sets them back
		// to added on a failed or rejected page, or deletes them after the last page.
		mSendingRowIds = mStatisticsData.getStatisticsLogsInfo(mLogID, mLogKey, mLogVal, DATA_ADD, context);
		if(mSendingRowIds!=null){
			Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context,
					mSendingRowIds, DATA_SENDING);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				int pageIndex = 0;
				Log.i("info", "statistics SendPushHttpData logid ="
						+ logid
						+ ",lognum="
						+ mStatisticsData
								.getSendingLogNumber());
				// Each page is posted once with no retry; a null reply, or a reply that
				// saveServerLogInfo rejects, ends the thread.
				while (mStatisticsData.getSendingLogNumber() > 0)
				{
					// 得到发送信息的信息包
					mReq = mStatisticsData.createStatisticsRequestPacket(pageIndex, context);
					// 发送数据，并查看是否成功
					String result = sendPushHttpRequest(context);
					if (result != null) {
						boolean ok = mStatisticsData.saveServerLogInfo(result);
						if (!ok) {
							if (mSendingRowIds != null) {
								Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context,
										mSendingRowIds, DATA_ADD);
							}
							return;
						}
					} else {
						if (mSendingRowIds != null) {
							Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context,
									mSendingRowIds, DATA_ADD);
						}
						return;
					}
					pageIndex++;
				}
				if (mSendingRowIds != null) {
					Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(context,
							mSendingRowIds);
				}
			}
		}).start();
	}
	/**
	 * This reads mLogID when the thread runs, not when it was started. All send paths share
	 * mLogKey, mLogVal, mReq and mSendingRowIds through this instance.
	 */
	private Runnable Action_run = new Runnable() {
		public void run() {
			if (mLogID == HeartBeatLogId)
				sendHeartBeatHttpData(mLogID);
			else
				SendHttpData(mLogID);
		}
	};

	/**
	 * Returns when phone info is missing, so nothing is marked sending and any entry already
	 * stored stays in the added state.
	 */
	private void sendStatisticsRequest(int logID) {
		if (Brasaria_Statics.mMapPhoneInfo == null){
			return;
		}
		if(mcustomFlag){
			mSendingRowIds = null;
			mStatisticsData.getCustomLogInfo(logID, mLogKey, mLogVal);
		}else{
			mSendingRowIds = mStatisticsData.getStatisticsLogsInfo(mLogID, mLogKey, mLogVal, DATA_ADD, null);
			if(mSendingRowIds!=null){
				Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
						mSendingRowIds, DATA_SENDING);
			}
		}
		// The thread runs Action_run, which chooses the heartbeat loop or the normal loop from
		// mLogID.
		new Thread(Action_run).start();		
	}

	private void SendHttpData(int logID) {
		Logs.i("info", "statistics SendHttpData logid ="
				+ logID
				+ ",lognum="
				+ mStatisticsData
						.getSendingLogNumber());
		int pageIndex = 0;
		// pageIndex picks the packet and advances by one after each accepted reply.
		while (mStatisticsData.getSendingLogNumber() > 0)
		{
			// 得到发送信息的信息包
			mReq = mStatisticsData.createStatisticsRequestPacket(pageIndex, null);
			// 发送数据，并查看是否成功
			String result = sendHttpRequest();
			// Any reply that IsNull accepts as present starts the shared heartbeat the first time,
			// before saveServerLogInfo checks the reply.
			if(!Brasaria_Statics.IsNull(result)){
				if (mHeartBeat == null){
					mHeartBeat = new Brasaria_Statistics_heartBeat();
					mHeartBeat.CreateStatisticsHeartBeat();
				}
			}
			if (result != null) {
				boolean ok = mStatisticsData.saveServerLogInfo(result);
				if (!ok) {
					if (mSendingRowIds != null) {
						Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
								mSendingRowIds, DATA_ADD);
					}else if(mcustomFlag){
						mStatisticsData.saveGameLogToCache(logID+"", mLogKey, mLogVal);
					}
					return;
				}
			} else {
				if (mSendingRowIds != null) {
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
							mSendingRowIds, DATA_ADD);
				}else if(mcustomFlag){
					mStatisticsData.saveGameLogToCache(logID+"", mLogKey, mLogVal);
				}
				return;
			}
			pageIndex++;
		}
		// Reached only when every page was accepted.
		if (mSendingRowIds != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
					mSendingRowIds);
		}
		
	}

	/**
	 * Like SendHttpData but with retries and no custom cache; after all pages succeed it also
	 * clears the game log cache.
	 */
	private void sendHeartBeatHttpData(int logID) {
		int pageIndex = 0;
		while (mStatisticsData.getSendingLogNumber() > 0)
		{
			String req = mStatisticsData.createStatisticsRequestPacket(pageIndex, null);
			String result = sendHeartRequest(req);
			// retry up to twice, 5 seconds apart
			int timer = 0;
			// Example: three failed attempts wait about 10 seconds in total before the rows go
			// back to added; an interrupt stops retrying at once.
			while (result == null && timer < 2) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				result = sendHeartRequest(req);
				timer++;
			}
			if (result == null) {
				if (mSendingRowIds != null) {
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
							mSendingRowIds, DATA_ADD);
				}
				return;
			}
			boolean ok = mStatisticsData.saveServerLogInfo(result);
			if (!ok) {
				if (mSendingRowIds != null) {
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
							mSendingRowIds, DATA_ADD);
				}
				return;
			}
			pageIndex++;
		}
		if (mSendingRowIds != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,
					mSendingRowIds);
		}
		Brasaria_Statistics_Data.deleteGameLogCache();
	}

	/**
	 * Uses the req argument rather than mReq, so the heartbeat loop leaves the shared packet field
	 * alone. Any exception returns null, which callers treat as a failed page.
	 */
	private String sendHeartRequest(String req) {
		String statisticsUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		String data = null;
		try {
			Brasaria_Go_Http op_PostHttp = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			data = op_PostHttp.Get_HttpString(statisticsUrl, req, false, false, Brasaria_Statics.getHeader(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Sends mReq, so the caller's loop must set it first; returns null on any exception.
	 */
	private String sendHttpRequest() {
		String statisticsUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		String data = null;
		try {
			Brasaria_Go_Http op_PostHttp = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			data = op_PostHttp.Get_HttpString(statisticsUrl, mReq, false, false, Brasaria_Statics.getHeader(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Uses the caller's context and the push headers instead of the activity and the SDK headers;
	 * on an exception it logs the error and returns null.
	 */
	private String sendPushHttpRequest(Context context) {
		String statisticsUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		String data = null;
		try {
			Brasaria_Go_Http op_PostHttp = new Brasaria_Go_Http(context);
			data = op_PostHttp.Get_HttpString(statisticsUrl, mReq, false, false, Brasaria_Push_Statics.getHeader(context),0);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "sendPushHttpRequest e="+e);
		}
		return data;
	}
}
