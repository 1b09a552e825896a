/*
 * Bridges a game engine to the Brasaria_Entry SDK through static methods that take plain strings,
 * ints and JSON text and hand them on to Brasaria_Entry or Brasaria_OpService_Entry, or to
 * reflected analytics and locale helpers. SDK results come back through SDK callbacks, which build
 * a JSON string and pass it with a method name to SendMessageToGameEngine. That method gives the
 * message to the registered listener, or keeps it in a FIFO queue until
 * SetGameEngineMessageListener is called and drains it. onCreate must run first to store the
 * Activity, then Brasaria_Prepare and Brasaria_Init, whose version fields are read when Init
 * starts the SDK.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * Static bridge between a game engine and Brasaria_Entry. Engine calls arrive as strings and JSON
 * text, and results go back through SendMessageToGameEngine as a method name plus a JSON string.
 * Most calls pass Brasaria_Entry_Model.mActivity, so onCreate must run first.
 */
public class Brasaria_GameEntry {
	private static final String LogTag = "Brasaria_GameEntry";
	
	
	/**
	 * Holds the engine message queue and is created at class load, so the queue exists before any
	 * listener is set. Brasaria_GetFilePath and Brasaria_ReadFile are instance methods and are
	 * called through this object.
	 */
	public static Brasaria_GameEntry currentActivity = new Brasaria_GameEntry();
	
	/**
	 * Stays 0 until Brasaria_Prepare finds a DevMode key.
	 */
	public static int DevMode;
	
	/**
	 * Stays null until Brasaria_Prepare finds an x_forwarded_for key.
	 */
	public static  String X_forwarded_for;
	/**
	 * 打印日志
	 */
	public static boolean openBrasariaLog = false;
	/**
	 * Defaults for the three values passed to Brasaria_Entry.Brasaria_Init. Brasaria_Prepare and
	 * Brasaria_Init overwrite only the keys their JSON holds, and the fourth field is overwritten
	 * only by Brasaria_Prepare.
	 */
	public static String GameVersion= "1.0.0";
	public static String GameResVersion = "";
	public static String GameType = "1";
	public static String Callback_sdk_log = "1";
	
	
	
	/**
	 * Messages sent while no listener is set, kept in arrival order. Items are added at the tail
	 * and polled from the head, and both happen under the class lock of the two synchronized
	 * static methods below.
	 */
	private LinkedList<Pair<String,String>> GameEngineMessageQueue = new LinkedList<Pair<String,String>>(); 
	/**
	 * Null until the engine registers. While null, every outgoing message is queued rather than
	 * dropped.
	 */
	static private GameEngineMessageListener gameEngineMessageListener;

	/**
	 * Callback the engine implements to receive every result as a method name plus a JSON string.
	 * The names used here include Callback_Brasaria_Init, Callback_Brasaria_Login,
	 * Callback_Brasaria_Pay and Callback_Brasaria_Pay_Order.
	 */
	public interface GameEngineMessageListener {
		public void SendMessageToGameEngine(String methodName,String paramStr);
	}
	
	/**
	 * Stores the listener and then forwards queued messages oldest first. Each one goes through
	 * SendMessageToGameEngine, which now finds the listener, so the queue empties. Because both
	 * methods lock the class, no new message can be queued in the middle of draining. Passing null
	 * makes later messages queue again.
	 */
	synchronized public static void SetGameEngineMessageListener(GameEngineMessageListener listener) {
		gameEngineMessageListener = listener;
		while(!currentActivity.GameEngineMessageQueue.isEmpty()){
			Pair<String, String> pair = currentActivity.GameEngineMessageQueue.poll();	
			SendMessageToGameEngine(pair.first, pair.second);
		}
	}
	
	/**
	 * Delivers at once when a listener is set, or else queues the pair. Delivery runs on the
	 * caller's thread while the class lock is held.
	 */
	synchronized public static void SendMessageToGameEngine(String methodName,String paramStr) {
		if(gameEngineMessageListener == null) {
			Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null,methodName="+methodName+",paramStr="+paramStr);
			currentActivity.GameEngineMessageQueue.add(new Pair(methodName, paramStr));
		}else {
			Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener,methodName="+methodName+",paramStr="+paramStr);
			gameEngineMessageListener.SendMessageToGameEngine(methodName, paramStr);
		}
		
	}
	
	/**
	 * Turns a flat JSON object text into a map whose values are read with getString. Invalid or
	 * null text is caught and yields an empty map. If a value fails partway through, the map keeps
	 * the keys read before it, in the order JSONObject.keys returned them.
	 */
	public static HashMap<String, Object> JsonParamsToStringObjMap(String JsonParams) {
		HashMap<String, Object> map =new HashMap<String, Object>();
		
		JSONObject json;
		try {
			json = new JSONObject(JsonParams);
			for(Iterator<String> it = json.keys(); it.hasNext();) {
				String key=it.next();
	            String value=json.getString(key);
	        
	            map.put(key, value);
	        }
		} catch (Exception e) {
			Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
		}
		
		return map;
	}
	
	/**
	 * Same conversion as JsonParamsToStringObjMap, typed as String values, used by
	 * Brasaria_SetSpecAttr.
	 */
	public static HashMap<String, String> JsonParamsToStringMap(String JsonParams) {
		HashMap<String, String> map =new HashMap<String, String>();
		
		JSONObject json;
		try {
			json = new JSONObject(JsonParams);
			for(Iterator<String> it = json.keys(); it.hasNext();) {
				String key=it.next();
	            String value=json.getString(key);
	            map.put(key, value);
	        }
		} catch (Exception e) {
			Logs.e(LogTag, "Brasaria_GameEntry gameEngineMessageListener is null");
		}
		
		return map;
	}
	
	
	/*
	 * 生命周期
	 * @param activity
	 */
	public static void onCreate(Activity activity){
		// Must run before any other call here, since every SDK call below reads the
		// Brasaria_Entry_Model.mActivity set on the next line.
		Logs.i(LogTag,"Brasaria_UnityEntry onCreate ");
		Brasaria_Entry_Model.mActivity = activity;
	}
	
	/**
	 * Each lifecycle and input forwarder below passes the given Activity to
	 * Brasaria_Entry.getInstance and calls the matching Brasaria_Entry method with the remaining
	 * arguments.
	 */
	public static void Brasaria_onStart(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onStart ");
		Brasaria_Entry.getInstance(activity).Brasaria_onStart();
	}
	
	public static void Brasaria_onResume(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onResume ");
		Brasaria_Entry.getInstance(activity).Brasaria_onResume();
	}
	
	public static void Brasaria_onPause(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onPause ");
		Brasaria_Entry.getInstance(activity).Brasaria_onPause();
	}
	
	public static void Brasaria_onStop(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onStop ");
		Brasaria_Entry.getInstance(activity).Brasaria_onStop();
	}
	
	public static void Brasaria_onRestart(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onRestart ");
		Brasaria_Entry.getInstance(activity).Brasaria_onRestart();
	}
	
	public static void Brasaria_onDestroy(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onDestroy ");
		Brasaria_Entry.getInstance(activity).Brasaria_onDestroy();
	}
	
	public static void Brasaria_onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onActivityResult ");
		Brasaria_Entry.getInstance(activity).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
	
	public static void Brasaria_onNewIntent(Activity activity,Intent intent) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onNewIntent ");
		Brasaria_Entry.getInstance(activity).Brasaria_onNewIntent(intent);
	}
	
	public static void Brasaria_onConfigurationChanged(Activity activity,Configuration newConfig) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onConfigurationChanged ");
		Brasaria_Entry.getInstance(activity).Brasaria_onConfigurationChanged(newConfig);
	}
	
	public static void Brasaria_onRequestPermissionsResult(Activity activity,int requestCode,String[] permissions,int[] grantResults) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onRequestPermissionsResult ");
		Brasaria_Entry.getInstance(activity).Brasaria_onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public static void onSaveInstanceState(Activity activity,Bundle outState) {
		Logs.i(LogTag,"Brasaria_UnityEntry onSaveInstanceState ");
		Brasaria_Entry.getInstance(activity).onSaveInstanceState(outState);
	}
	
	/**
	 * Returns whatever Brasaria_Entry reports, so the host decides from it whether the key event
	 * was consumed.
	 */
	public static boolean Brasaria_dispatchKeyEvent(Activity activity,KeyEvent event) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_dispatchKeyEvent ");
		return Brasaria_Entry.getInstance(activity).Brasaria_dispatchKeyEvent(event);
	}
	
	/**
	 * Same as the key event forwarder, for touch events.
	 */
	public static boolean Brasaria_dispatchTouchEvent(Activity activity,MotionEvent event) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_dispatchTouchEvent ");
		return Brasaria_Entry.getInstance(activity).Brasaria_dispatchTouchEvent(event);
		
	}
	
	public static void Brasaria_onBackPressed(Activity activity) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_onBackPressed ");
		Brasaria_Entry.getInstance(activity).Brasaria_onBackPressed();
	}
	
	/**
	 * Receives the Activity plus the base Context being attached, and passes only the Context on.
	 */
	public static void Brasaria_attchBassContext(Activity activity,Context newBase) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_attchBassContext ");
		Brasaria_Entry.getInstance(activity).Brasaria_attchBassContext(newBase);
	}
	
	
	
	/**
	 * Only keys present in GameInfo overwrite the defaults above. An unparsable string or a
	 * wrongly typed value stops parsing at that point without any log, and the fields set before
	 * it stay. isOpenLogs reaches Brasaria_Entry, so onCreate must run first.
	 */
	public static void Brasaria_Prepare(String GameInfo) {
    	try {
			
			// Invalid GameInfo throws here, before any field is set, so every default stays.
			JSONObject json = new JSONObject(GameInfo);
			if(json.has("gameType"))
			{
				GameType = json.getString("gameType");
			}
			if(json.has("gameVer"))
			{
				GameVersion = json.getString("gameVer");
			}
			if(json.has("gameResVer")){
				GameResVersion =  json.getString("gameResVer");
			}
			if(json.has("callback_sdk_log")){
				Callback_sdk_log =  json.getString("callback_sdk_log");
			}
			
			if(json.has("isOpenLogs")){
				// Only the value 1 turns SDK logs on, and any other value leaves logging as it
				// was. A non-numeric value throws, which skips DevMode and x_forwarded_for.
				if(json.getInt("isOpenLogs") == 1)
				{
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(true);
		    	}
			}
			
			if(json.has("DevMode")){
					DevMode = json.getInt("DevMode");
		    	}
			if(json.has("x_forwarded_for")){
				X_forwarded_for = json.getString("x_forwarded_for");
			}
			
			
		} catch (Exception e) 
		{

		}
    }
	
	/**
	 * Re-reads gameVer and gameResVer, so values given here override Brasaria_Prepare. On a parse
	 * error the earlier values stay and init still runs with them.
	 */
	public static void Brasaria_Init(String gameinfo){
		try {
			// The result is not kept. If the lookup or the JSON parse below throws, the exception
			// is printed and init still runs with the current field values.
			Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
			
			JSONObject json = new JSONObject(gameinfo);
			if(json.has("gameVer")){
				GameVersion =  json.getString("gameVer");
			}
			if(json.has("gameResVer")){
				GameResVersion =  json.getString("gameResVer");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_INIT  Brasaria_INIT ");
		
		// The spreads callback is registered on the SDK instance before Brasaria_Init is called
		// below.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack(){
			@Override
			public void Brasaria_Spreads(String action, String... arg) {//多于一个参数时以json数组返回
				JSONObject retJson = new JSONObject();
				try {
					switch(action){
					case "Callback_Brasaria_Share"://分享结果回调
						if(arg.length == 1){
							Brasaria_GameEntry.SendMessageToGameEngine("Callback_Brasaria_Share", arg[0]);
						}
						break;
						
					case "CloseAccountWithUserInfo"://注销账号
						if(arg.length == 1) {
							Brasaria_GameEntry.SendMessageToGameEngine("Callback_CloseAccountWithUserInfo", arg[0]);
						}
						break;
					default:
						retJson.put("id", action);
						if(arg.length > 1){
							JSONArray jsarray = new JSONArray();
							for(int i = 0; i < arg.length; i++){
								jsarray.put(arg[i]);
							}
							retJson.put("result", jsarray);
						}else {
							retJson.put("result", arg.length == 1 ? arg[0] : "");
						}
						
						Logs.i(LogTag,"Brasaria_UnityEntry Callback_Brasaria_Channel_Spreads retJson =" + retJson.toString());
						Brasaria_GameEntry.SendMessageToGameEngine("Callback_Brasaria_Channel_Spreads", retJson.toString());
						break;
					}
				} catch (Exception e) {
					Logs.e(LogTag, e.toString());
				}
			}
		});
		
				// GameType, GameVersion and GameResVersion are read at this point, so
				// Brasaria_Prepare and the JSON above must have set them already.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init(GameType, GameVersion, GameResVersion, new Brasaria_CallBackListener() {
					@Override
					public void Brasaria_ExitGame() {
						SendMessageToGameEngine("Callback_ExitGame", String.format("{\"code\":\"%d\",\"reason\":\"%s\",\"desc\":\"%s\"}", 0,"",""));
						Brasaria_Entry_Model.mActivity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					@Override
					public void Brasaria_LoginSuccess(String result, String returnJsons){
						// id and userName are required. If either is missing, the JSONException is
						// printed and the engine gets "{}". If email is missing, the payload holds
						// only the token. The Toast uses the stored Activity, so this callback is
						// expected on a thread that can show one.
						JSONObject json = new JSONObject();
						try {
							JSONObject oData = new JSONObject(returnJsons);
							String Brasaria_UserId = oData.getString("id");
							String Brasaria_UserName = oData.getString("userName");
							Logs.i("info", "Brasaria_UserName == "+Brasaria_UserName+", Brasaria_UserId == "+Brasaria_UserId);
							json.put("token",result);
							json.put("email", oData.getString("email"));
							json.put("userName",Brasaria_UserName);
							json.put("userId",Brasaria_UserId);
							json.put("loginType", oData.optString("loginType"));							
							json.put("returnJson", returnJsons);
							json.put("success", "1");
							json.put("code", "0");
							json.put("desc", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(openBrasariaLog){
							Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆成功", Toast.LENGTH_LONG).show();
						}
						SendMessageToGameEngine("Callback_Brasaria_Login", json.toString());
					}
					@Override
					public void Brasaria_LoginFail(int code) {
						if(openBrasariaLog){
							Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆失败, code == "+code, Toast.LENGTH_LONG).show();
						}
						SendMessageToGameEngine("Callback_Brasaria_Login", String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", code));
					}
					@Override
					public void Brasaria_InitSuccess() {
						if(openBrasariaLog){
							Toast.makeText(Brasaria_Entry_Model.mActivity, "初始化成功", Toast.LENGTH_LONG).show();
						}
						SendMessageToGameEngine("Callback_Brasaria_Init", "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}");
						
					}
					@Override
					public void Brasaria_InitFail(int code) {
						if(openBrasariaLog){
							Toast.makeText(Brasaria_Entry_Model.mActivity, "登陆失败 code= "+code, Toast.LENGTH_LONG).show();
						}
						SendMessageToGameEngine("Callback_Brasaria_Init", String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}", code));
					}
					
					@Override
					public void Brasaria_SwitchingAccount(boolean Success, String result,
							String returnJsons) {
						Logs.i(LogTag,"Brasaria_SwitchingAccount Success = " + Success +
								" userInfo = " + returnJsons);
						// Built like the login payload but without an email field. A missing id or
						// userName leaves the payload as "{}" while still reported as a success. A
						// failed switch always sends code "0", because no error code reaches this
						// callback.
						if(Success){
							JSONObject json = new JSONObject();
							try {
								JSONObject oData = new JSONObject(returnJsons);
								String Brasaria_UserId = oData.getString("id");
								String Brasaria_UserName = oData.getString("userName");
								Logs.i("info", "Brasaria_UserName == "+Brasaria_UserName+", Brasaria_UserId == "+Brasaria_UserId);
								json.put("token",result);
								json.put("userName",Brasaria_UserName);
								json.put("userId",Brasaria_UserId);
								json.put("loginType", oData.optString("loginType"));							
								json.put("returnJson", returnJsons);
								json.put("success", "1");
								json.put("code", "0");
								json.put("desc", "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if(openBrasariaLog){
								Toast.makeText(Brasaria_Entry_Model.mActivity, "切换账号成功", Toast.LENGTH_LONG).show();
							}
							SendMessageToGameEngine("Callback_SwitchingAccount", json.toString());
						}else {
							if(openBrasariaLog){
								Toast.makeText(Brasaria_Entry_Model.mActivity, "切换账号失败", Toast.LENGTH_LONG).show();
							}
							SendMessageToGameEngine("Callback_SwitchingAccount", "{\"success\":\"0\",\"code\":\"0\",\"desc\":\"\"}");
						}
					}
					
					@Override
					public void Brasaria_LogoutSuccess() {
						if(openBrasariaLog){
							Toast.makeText(Brasaria_Entry_Model.mActivity, "注销成功", Toast.LENGTH_LONG).show();
						}
						
						SendMessageToGameEngine("Callback_Brasaria_Logout", "{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}");
					}
					@Override
					public void Brasaria_LogoutFail(int code) {
						if(openBrasariaLog){
							Toast.makeText(Brasaria_Entry_Model.mActivity, "注销失败, code == "+code, Toast.LENGTH_LONG).show();
						}
						SendMessageToGameEngine("Callback_Brasaria_Logout", String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",code) );
					}
				});
		// The account bind listener is registered after Brasaria_Init has been called.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetBrasaria_AccountBindListener(new Brasaria_AccountBindListener(){
			@Override
			public void Brasaria_AccountBindSuccess(String token,String result) {
				Logs.i("info", "Brasaria_AccountBindSuccess, userInfo = " + result);
				// Every field is optional here. A missing id or userName becomes "", and other
				// absent keys are left out. In Callback_Brasaria_AccountBind, success "1" marks a
				// bind, "0" a failure and "2" a user cancel.
				JSONObject obj = new JSONObject();
				try {
					JSONObject oData = new JSONObject(result);

					String UserId = "";
					String UserName = "";
					if(oData.has("id")) {
						UserId = oData.getString("id");
					}

					if(oData.has("userName")) {
						UserName = oData.getString("userName");
					}
					obj.put("token",token);

					if (oData.has("email")) {
						obj.put("email", oData.getString("email"));
					}

					obj.put("userName",UserName);
					obj.put("userId",UserId);

					if (oData.has("loginType")) {
						obj.put("loginType", oData.optString("loginType"));
					}

					if (oData.has("bindType")) {
						obj.put("bindType", oData.getString("bindType"));
					}

					if (oData.has("bindPlatformJson")) {
						obj.put("bindPlatformJson", oData.getString("bindPlatformJson"));
					}

					obj.put("success", "1");
					obj.put("code", "0");
					obj.put("desc", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logs.i("info", "Brasaria_AccountBindSuccess, retJson == " + obj.toString());
				if(openBrasariaLog){
					Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定成功", Toast.LENGTH_LONG).show();
				}
				SendMessageToGameEngine("Callback_Brasaria_AccountBind", obj.toString());
			}

			@Override
			public void Brasaria_AccountBindFail(int code) {
				Logs.i("info", "Brasaria_AccountBindFail, code =" + code);
				JSONObject obj = new JSONObject();
				try{
					obj.put("success", "0");
					// The int code is turned into a string so that it matches the quoted codes
					// used in the other payloads.
					obj.put("code", code+"");
					obj.put("desc", "");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				if(openBrasariaLog){
					Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定失败", Toast.LENGTH_LONG).show();
				}
				SendMessageToGameEngine("Callback_Brasaria_AccountBind", obj.toString());
			}

			@Override
			public void Brasaria_AccountBindCancel() {
				Logs.i("info", "Brasaria_AccountBindCancel");
				JSONObject obj = new JSONObject();
				try{
					obj.put("success", "2");
					obj.put("code", "0");
					obj.put("desc", "user cancel");
				}catch (JSONException e) {
					e.printStackTrace();
				}

				if(openBrasariaLog){
					Toast.makeText(Brasaria_Entry_Model.mActivity, "通知游戏绑定取消", Toast.LENGTH_LONG).show();
				}
				SendMessageToGameEngine("Callback_Brasaria_AccountBind", obj.toString());
			}
		});
	}
	
	/**
	 * debug status
	 * 
	 * @param flag
	 */
	public static void Brasaria_SetDebug(int flag){
		Logs.i(LogTag,"Brasaria_UnityEntry SetDebug ");
		// 0 turns debug off, and any other value, negative numbers included, turns it on.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetDebug(flag == 0 ? false : true);
	}

	/**
	 * 是否打印日志
	 * 
	 * @param flag
	 */
	public static void Brasaria_SetLogs(int flag){
		// This line uses android.util.Log directly, unlike the Logs wrapper used elsewhere.
		Log.i(LogTag,"Brasaria_UnityEntry SetLogs ");
		// 0 turns SDK logs off, and any other value turns them on.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).SetLogs(flag == 0 ? false : true);
	}
	
	public static void Brasaria_Login(){
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Login  Brasaria_Login ");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
	}
	
	/**
	 * set role info
	 * 
	 * @param jsons
	 */
	public static void Brasaria_SetGameInfo(int RoleType, String jsons){
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_SetGameInfo  ");
		// All six keys must be present, read as strings. If any one is missing or the text is
		// invalid, nothing reaches Brasaria_Entry and the exception is only logged.
		try {
			JSONObject data = new JSONObject(jsons);
			String gameServerName = data.getString("gameServerName");
			String ServerID = data.getString("serverID");
			String RoleName = data.getString("roleName");
			String roleID = data.getString("roleID");
			String rolelv = data.getString("rolelv");
			String roleviplv = data.getString("roleviplv");
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetGameInfo(RoleType, gameServerName, ServerID, RoleName, roleID, rolelv, roleviplv);
		} catch (Exception e) {
			Logs.e(LogTag, e.toString());
		}
	}
	
	public static void Brasaria_Login_SupportPreApi(String account, String password){
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Login_SupportPreApi  ");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login_SupportPreApi(account, password);
	}

	/**
	 * 注销
	 */
	public static void Brasaria_Logout(){
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Logout  ");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Logout();
	}
	
	/**
	 * Ex_Params: json，可含 Params、rolelv、roleviplv、userId、roleId、serverId、purchaseinfo
	 */
	public static void Brasaria_Pay(String orderNumber,String cash,String type, String describe,String price, String otherParams, String callBackUrl,String Ex_Params) {
		Logs.i(LogTag,"Brasaria_UnityEntry Brasaria_Pay  ");
		// Defaults used for any key absent from Ex_Params. Keys are read in the order listed, so a
		// parse failure at one key keeps the defaults for the keys after it.
		String rolelv = "0";
		String roleviplv = "0";
		String userId = "";
		String roleId = "";
		String serverId = "";
		String purchaseinfo = "";
		String Params = "";
		try {
			JSONObject jobj =new JSONObject(Ex_Params);
			if(jobj.has("Params")) Params = jobj.getString("Params");
			
			if(jobj.has("rolelv")) rolelv = jobj.getString("rolelv");
			if(jobj.has("roleviplv")) roleviplv = jobj.getString("roleviplv");
			if(jobj.has("userId")) userId = jobj.getString("userId");
			if(jobj.has("roleId")) roleId = jobj.getString("roleId");
			if(jobj.has("serverId")) serverId = jobj.getString("serverId");	
			if(jobj.has("purchaseinfo")) purchaseinfo = jobj.getString("purchaseinfo");

		} catch (Exception e) {
			Logs.e(LogTag, e.toString());
		}
		
    	// Params from Ex_Params goes after callBackUrl, and the role values are appended after the
    	// callback. In that trailing list serverId comes before roleId, so the positional order
    	// must be kept when editing.
    	Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Pay(orderNumber, cash, type,describe,price, otherParams, callBackUrl, Params, new Brasaria_PaymentCallBack() {
			@Override
			public void Brasaria_PaymentSuccess(int result, String OrderId, String brasariaOrderId, String data) {
				if(openBrasariaLog){
					Toast.makeText(Brasaria_Entry_Model.mActivity, "支付成功了。。。*_*", Toast.LENGTH_SHORT).show();
				}
				// Values are inserted without JSON escaping, so the payload stays valid JSON only
				// while OrderId, brasariaOrderId and data hold no quote or backslash. code carries
				// the SDK result number as a quoted string.
				SendMessageToGameEngine("Callback_Brasaria_Pay", String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}",result, OrderId,brasariaOrderId,data));
			}
			
			@Override
			public void Brasaria_PaymentFail(int result, String OrderId, String brasariaOrderId, String data) {
				if(openBrasariaLog){
					Toast.makeText(Brasaria_Entry_Model.mActivity, "支付失败了", Toast.LENGTH_SHORT).show();
				}
				// Same payload shape as a success, with success "0". The Callback_Brasaria_Pay
				// name is used for both outcomes.
				SendMessageToGameEngine("Callback_Brasaria_Pay", String.format("{\"success\":\"0\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}",result, OrderId,brasariaOrderId,data));
			}
			
			@Override
			public void Brasaria_OrderSuccess(int result, String OrderId, String brasariaOrderId, String data) {
				if(openBrasariaLog){
					Toast.makeText(Brasaria_Entry_Model.mActivity, "下单成功了", Toast.LENGTH_SHORT).show();
				}
				// Order placement reports on its own method name, Callback_Brasaria_Pay_Order,
				// which is separate from the final pay result.
				SendMessageToGameEngine("Callback_Brasaria_Pay_Order", String.format("{\"success\":\"1\",\"code\":\"%d\",\"ssid\":\"%s\",\"channelOrderId\":\"%s\",\"pbid\":\"%s\"}",result, OrderId,brasariaOrderId,data));
			}
			
		},rolelv,roleviplv,userId,serverId,roleId,purchaseinfo);
    }
	
	/**
	 * 切换账号
	 */
	public static void Brasaria_SwitchAccount(){
		Logs.i(LogTag,"Brasaria_SwitchAccount");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SwitchAccount();
	}
	
	/**
	 * 用户中心
	 */
	public static void Brasaria_GoCenter(){
		Logs.i(LogTag,"Brasaria_GoCenter");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GoCenter();
	}
	
	/**
	 * Ex_Params becomes a map of string values. Invalid JSON sends an empty map, and the log is
	 * still sent.
	 */
	public static void Brasaria_SendGameInfoLog(String Tag,String Message,String Ex_Params) {
		Logs.i(LogTag,"Brasaria_GoCenter");
		HashMap<String, Object> Params = JsonParamsToStringObjMap(Ex_Params);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(Tag,Message, Params);
	}
	
	/**
	 * Attributes are sent as string pairs. Invalid JSON passes an empty map on to Brasaria_Entry.
	 */
	public static void Brasaria_SetSpecAttr(String data){
		Logs.i(LogTag,"Brasaria_SetSpecAttr");
		HashMap<String, String> Params = JsonParamsToStringMap(data);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpecAttr(Params);
	}
	
	public static void Brasaria_CleanSpecAttr(){
		Logs.i(LogTag,"Brasaria_CleanSpecAttr");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CleanSpecAttr();
	}
	
	/**
	 * 显示悬浮按钮
	 */
	public static void Brasaria_OpenFrame(){
		Logs.i(LogTag,"Brasaria_OpenFrame");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenFrame();
	}
	public static void Brasaria_CloseFrame(){
		Logs.i(LogTag,"Brasaria_CloseFrame");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_CloseFrame();
	}
	
	public static void Brasaria_Share(String shareInfoJsonStr){
		Logs.i(LogTag,"Brasaria_Share");
	}
	
	/**
	 * Routed through the SDK's spreads entry under the action name CloseAccountWithUserInfo. The
	 * result returns through the spreads callback set in Brasaria_Init as
	 * Callback_CloseAccountWithUserInfo.
	 */
	public static void Brasaria_CloseAccountWithUserInfo(String closeAccountJsonStr){
		 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo", closeAccountJsonStr);
	}
	
	/**
	 * These four protocol and community calls forward the raw JSON text under a fixed action name
	 * and ignore the SDK's return value.
	 */
	public static void Brasaria_ShowUserProtocol(String ProtocolJsonStr) {
		 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowUserProtocol",ProtocolJsonStr);
	}
	
	public static void Brasaria_ShowPrivacyProtocol(String ProtocolJsonStr) {
		 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowPrivacyProtocol",ProtocolJsonStr);
	}
	
	public static void Brasaria_ShowBlog(String ProtocolJsonStr) {
		 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowBlog",ProtocolJsonStr);
	}
	
	public static void Brasaria_ShowBBS(String ProtocolJsonStr) {
		 Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("ShowBBS",ProtocolJsonStr);
	}
	
	/**
	 * 0 passes false and any other value passes true. The exit itself is reported through the
	 * Brasaria_ExitGame callback registered in Brasaria_Init.
	 */
	public static void Brasaria_ExitGame(int flag){
		Logs.i(LogTag,"Brasaria_ExitGame");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ExitGame(flag == 0 ? false : true);
	}
	
	public static String Brasaria_GetEnableInterface() {
		Logs.i(LogTag,"Brasaria_GetEnableInterface");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetEnableInterface();
	}
	
	/**
	 * Only appsflyer_Link_url is converted to a map and sent through the map overload. Every other
	 * action goes on as raw JSON text. Both branches return the SDK's string to the engine
	 * synchronously.
	 */
	public static String Brasaria_Channel_Spreads(String action, String jsonParams) {
		
		switch (action) {
		case "appsflyer_Link_url":
			HashMap<String, Object> Params = JsonParamsToStringObjMap(jsonParams);
			return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(Params, action);
			
		}
		
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads(action, jsonParams);
		
	}

	public static void Brasaria_RandListScore(int score,int type){
		Logs.i(LogTag,"Brasaria_RandListScore");
	}
	
	public static void Brasaria_RankListAnyCompaign() {
		Logs.i(LogTag,"Brasaria_RankListAnyCompaign");
	}
	
	public static void Brasaria_OpenRankList(){
		Logs.i(LogTag,"Brasaria_OpenRankList");
	}
	
	public static void Brasaria_OpenRankListActivity() {
		Logs.i(LogTag,"Brasaria_OpenRankList");
	}
	
	public static void Brasaria_ActivityNoticeisNotice(){
		Logs.i(LogTag,"Brasaria_ActivityNoticeisNotice");
		// Each outcome is sent with an empty JSON object, so the engine tells them apart only by
		// method name.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {
			@Override
			public void Brasaria_NoNewNotice() {
				SendMessageToGameEngine("Brasaria_NoNewNotice", "{}");
			}
			
			@Override
			public void Brasaria_ExistNewNotice() {
				SendMessageToGameEngine("Brasaria_ExistNewNotice", "{}");
			}
		});
	}
	
	public static void Brasaria_OpenActivityNoticeWebView() {
		Logs.i(LogTag,"Brasaria_OpenActivityNoticeWebView");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenActivityNoticeWebView();
	}
	
	public static String Brasaria_GetServiceId() {
		Logs.i(LogTag,"getServiceId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getServiceId();
	}
	
	public static String Brasaria_GetChannelId() {
		Logs.i(LogTag,"getChannelId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelId();
	}
	
	public static String Brasaria_GetChannelName() {
		Logs.i(LogTag,"getChannelName ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getChannelName();
	}
	public static String Brasaria_GetDeviceGroupId() {
		Logs.i(LogTag,"getDeviceGroupId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getDeviceGroupId();
	}
	public static String Brasaria_GetOpId() {
		Logs.i(LogTag,"getOpId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getOpId();
	}
	public static String Brasaria_GetServiceCode(String access){
		Logs.i(LogTag,"Brasaria_GetServiceCode ");
		// This call goes to Brasaria_ServiceCode_Entry rather than Brasaria_Entry, and still uses
		// the stored Activity.
		return Brasaria_ServiceCode_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_getServiceCode(access);
	}
	public static String Brasaria_GetGameAbout() {
		Logs.i(LogTag,"getGameAbout ");
		return "";
	}
	
	public static String Brasaria_GetLocaleId(){
		Logs.i(LogTag,"getLocaleId ");
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).getLocaleId();
	}
	
	//切换语言
	public static void SetLanguage(String local) {
		try {
			// The helper is looked up by name at call time, so this class compiles and runs
			// without it. updateLocale is invoked with a null receiver, so it must be static.
			Class<?> localeutils = Class.forName("brasaria.android.uitls.Brasaria_LocaleUtils");
			Method method = localeutils.getDeclaredMethod("updateLocale", Context.class,Locale.class);
			String[] locals = local.split("_");
			Locale locale = new Locale(locals[0], locals[1]);
			method.invoke(null, Brasaria_Entry_Model.mActivity,locale);
		} catch (Exception e) {
			Log.e(LogTag, "SetLanguage is error, e == "+e);
		}
	}
	
	public static void Brasaria_GiftExchange(String Code,String Url,String extend) {
		Logs.i(LogTag,"Brasaria_GiftExchange ");
		// A success reports the returned code and desc as packageId and extendParams. A failure
		// sends only the numeric failCode.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GiftExchange(Code, Url, extend, new Brasaria_GiftExchangeCallBack() {
			@Override
			public void Brasaria_Success(String code, String desc) {
				JSONObject json = new JSONObject();
				try {
					json.put("success", "1");
					json.put("code", "0");
					json.put("packageId", code);
					json.put("extendParams",desc);
				} catch (Exception e) {
					Logs.e(LogTag, e.toString());
				}
				SendMessageToGameEngine("Callback_GiftExchange", json.toString());
			}
			
			@Override
			public void Brasaria_Fail(int failCode) {
				SendMessageToGameEngine("Callback_GiftExchange", String.format("{\"success\":\"0\",\"code\":\"%d\",\"desc\":\"\"}",failCode));
			}
		});
	}
	
	public static boolean Brasaria_ShowAdvertisement() {
		Logs.i(LogTag,"Brasaria_ShowAdvertisement ");
		return false;
	}
	
	public static void Brasaria_EnterServiceQuestion(){
		Logs.i(LogTag,"Brasaria_EnterServiceQuestion ");
		// This goes to the singleton from Brasaria_OpService_Entry.getInstance(), which takes no
		// Activity.
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
	}
	
	public static void GetServiceQuestion() {
		Logs.i("info", "GetServiceQuestion ");
		// The request is started on the UI thread of the stored Activity, so onCreate must have
		// run or this line throws.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(new Brasaria_OpService_Entry.BrasariaOpServiceCallBack(){
					@Override
					public void Brasaria_OpServiceResult(int resultCode) {
						Logs.i("info", "GetNewReplyInfo Result ="+resultCode);
						if(resultCode == 0){
							if(openBrasariaLog){
								Toast.makeText(Brasaria_Entry_Model.mActivity, "您在客服的问题有回复了，请查看", Toast.LENGTH_SHORT).show();
							}
							Logs.i("info", "GetNewReplyInfo Success");
						}else if(resultCode == 1){
							Logs.i("info", "GetNewReplyInfo fail");
						}else{
							Logs.i("info", "GetNewReplyInfo error");
						}					
						// success is always "1". code carries the raw result: 0 when a new reply
						// exists, 1 when the fetch failed, and anything else for an error. For
						// example, resultCode 1 gives {"success":"1","code":"1"}.
						SendMessageToGameEngine("Callback_GetServiceQuestion", String.format("{\"success\":\"1\",\"code\":\"%d\"}", resultCode));
					}
				});
			}
		});
	}
	
	/**
	 * aClasName is not used. Only aParams, parsed into a map, and the stored Activity are passed
	 * on. Whatever data string the SDK returns is forwarded unchanged as
	 * channelsDispatcher_Finished.
	 */
	public static void Brasaria_channelsDispatcher(String aClasName, String aParams) {
		Logs.i(LogTag,"Brasaria_channelsDispatcher ");
		HashMap<String, Object> Params = JsonParamsToStringObjMap(aParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_channelsDispatcher(Brasaria_Entry_Model.mActivity,Params, new Brasaria_DispatcherCallBack(){
			@Override
			public void onFinished(String data) {
				SendMessageToGameEngine("channelsDispatcher_Finished", data);
			}
		});
	}
	
	public static void Brasaria_GetPushToken(){
		Logs.i(LogTag,"Brasaria_GetPushToken ");
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetPushToken(new Brasaria_PushCallBack(){

			@Override
			public void Fail(String msg) {
				// A failure puts the SDK message in desc and an empty token. A success puts the
				// token value in token. Both are inserted without JSON escaping, and both use
				// Callback_GetPushToken.
				SendMessageToGameEngine("Callback_GetPushToken", 
				String.format("{\"success\":\"0\",\"code\":\"0\",\"desc\":\"%s\",\"token\":\"\"}", msg));
			}

			@Override
			public void Success(String value) {
				SendMessageToGameEngine("Callback_GetPushToken", 
				String.format("{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\",\"token\":\"%s\"}", value));
			}
		
		});
	}
	
	public static void Brasaria_OpenWebView(String jsonParams){
		
		try {
			Logs.i(LogTag,"Brasaria_OpenWebView jsonParams = "+jsonParams);
			// webUrl is required. A missing key or invalid text skips the call and logs the input
			// again.
			JSONObject json = new JSONObject(jsonParams);
			String webUrl = json.getString("webUrl");
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenSpecificWebView(webUrl);
		} catch (Exception e) {
			 
			Logs.i(LogTag,"Brasaria_OpenWebView jsonParams = "+jsonParams);
		}
		
	}
	
	public static void Brasaria_PushChannel_Spreads(String jsonParams) {
		Logs.i(LogTag,"Brasaria_PushChannel_Spreads ");
		// Invalid JSON yields an empty map, and the call still goes ahead.
		HashMap<String, Object> ExdendsParams = JsonParamsToStringObjMap(jsonParams);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_PushChannel_Spreads(ExdendsParams);
	}

	/**
	 * 发送游戏打点日志
	 */
	public static void Brasaria_SendAnalyticsInfoLog(String Tag,String Ex_Params){
		Logs.i(LogTag,"Brasaria_SendAnalyticsInfoLog logKey  =  " + Tag);
		// Tag is logged before the parse, so the key shows up in the log even when the params are
		// invalid.
		HashMap<String, Object> Params = JsonParamsToStringObjMap(Ex_Params);
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendAnalyticsInfoLog(Tag,Params);
	}

	public static void Brasaria_NetworkDiagnosis(String checkTargetArray,String extParams,String isNetworkDiagnosis) {
		// All three arguments are passed as raw strings, with no parsing here.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_NetworkDiagnosis(checkTargetArray, extParams, isNetworkDiagnosis);
	}
	
	/**
	 * thinking data track log
	 */
	public static void BrasariaEventTrack(String event,String msg){
		
		try {
			// The analytics class is loaded by name when called, and track is invoked statically.
			// If the class is absent, or msg is not a JSON object text, nothing is tracked and
			// only an error is logged.
			Class<?> analyticsClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = analyticsClass.getDeclaredMethod("track", String.class,JSONObject.class);
			method.invoke(null, event,new JSONObject(msg));
		} catch (Exception e) {
			Log.e(LogTag, "BrasariaEventTrack is error, e == "+e);
		}
	}
	
	public static void BrasariaEventLogin(String msg){
		
		// Same reflection rules as BrasariaEventTrack, with msg passed as a plain string.
		try {
			Class<?> analyticsClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = analyticsClass.getDeclaredMethod("login", String.class);
			method.invoke(null,msg);
		} catch (Exception e) {
			Log.e(LogTag, "BrasariaEventLogin is error, e == "+e);
		}
	}


	public static void BrasariaEventLogout(){

		try {
			Class<?> analyticsClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			// logout takes no arguments. A missing class or method is caught and logged.
			Method method = analyticsClass.getDeclaredMethod("logout");
			method.invoke(null);
		} catch (Exception e) {
			Log.e(LogTag, "BrasariaEventLogout is error, e == "+e);
		}
	}
	
	/**
	 * thinking data timeevnt 打点
	 */
	public static void BrasariaEventStart(String event){
		
		try {
			// Same reflection rules as BrasariaEventTrack; only the event name is passed.
			Class<?> analyticsClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = analyticsClass.getDeclaredMethod("timeEventStart", String.class);
			method.invoke(null, event);
		} catch (Exception e) {
			Log.e(LogTag, "BrasariaEventStart is error, e == "+e);
		}
	}
	
	 
	public static void BrasariaEventEnd(String event,String msg){
		
		try {
			// Same lookup as BrasariaEventTrack. msg must be a JSON object text, or the timed
			// event is not ended.
			Class<?> analyticsClass = Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry");
			Method method = analyticsClass.getDeclaredMethod("timeEventEnd", String.class,JSONObject.class);
			method.invoke(null, event,new JSONObject(msg));
		} catch (Exception e) {
			Log.e(LogTag, "BrasariaEventEnd is error, e == "+e);
		}
	}
	
	
 
	/**
	 * These are instance methods, unlike the rest of this class, so the engine calls them through
	 * currentActivity. Both return the SDK's string unchanged.
	 */
	public String Brasaria_GetFilePath(String filePath) {
		return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetFilePath(filePath);
	}
	
    public String Brasaria_ReadFile(String filePath) {
    	return Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ReadFile(filePath);
	}
    
    /**
     * The body is empty, so the pointer value is never read.
     */
    public static void Brasaria_FreeHGlobal(long ptr)
    {

    }

}
