/*
 * Keeps charge records that did not reach the billing server in a local SQLite table and resends
 * them later. SynSSID builds the request JSON through ReqData and ReqData_head, DES-encrypts it,
 * posts it, and decrypts the reply. It counts success only when common.status is 0 and
 * common.reset is 21000. On failure with isSave set, it stores the fields through SaveSSID.
 * QuerySSID reads back every stored row, resends each one with isSave false, and deletes the row
 * by sdkOrderId once the resend succeeds.
 */
package brasaria.android.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_SSID_Info {

	public static final String[] SSID_DB_Field = { "DK_ID",
													"chargeCash",
													"currencyType",
													"propId",
													"propName",
													"userId",
													"virtualCoinUnit",
													"virtualCoin",
													"orderId",
													"sdkOrderId",
													"chargeTime",
													"chargeUnitId" };
	
	public final static String SSID_DB_Name = "SSID_Info_v1.db";
	public final static String SSID_DB_Table_Name = "SSID_Info_Table";
	/**
	 * Pairs of table name and column definition handed to OpenWriteDB; every column other than
	 * DK_ID is stored as text.
	 */
	public final static String[][] SSID_DB_Info = { { SSID_DB_Table_Name, "DK_ID integer primary key autoincrement,chargeCash text,currencyType text,propId text,propName text,userId text,virtualCoinUnit text,virtualCoin text,orderId text,sdkOrderId text,chargeTime text,chargeUnitId text" } };
	public final static int SSID_DB_Version = 1;
	
	public Brasaria_SSID_Info() {
	}
	
	/**
	 * Runs synchronously and sleeps one second per stored row, so three stored rows block the
	 * caller for at least three seconds plus the three network calls.
	 */
	public void QuerySSID(Context context) {
		
		DK_UseSqlLite mSSID_SqlLite = new DK_UseSqlLite(context);
		Cursor cursor = null;
		
		try {
			// Opened for writing because successful rows are deleted inside the same loop.
			mSSID_SqlLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			cursor = mSSID_SqlLite.QueryDB(SSID_DB_Table_Name, null, null, null, null, null, null, null);
			if(cursor != null) {
				
				int iSize = cursor.getCount();
				// With zero rows iSize is 0, so the loop body never runs and the cursor is simply
				// closed.
				cursor.moveToFirst();
				
				for(int i = 0; i < iSize; i++) {
					
					HashMap<String, Object> hashmap = new HashMap<String, Object>();

					for(int ii = 0; ii < SSID_DB_Field.length; ii++) {
						
						String strUtf8 = cursor.getString(cursor.getColumnIndex(SSID_DB_Field[ii]));
						
						hashmap.put(SSID_DB_Field[ii], strUtf8);
						
					}
					
					// The row's stored userId is not used; the currently signed-in user's ID is
					// sent instead, and isSave is false so a failed resend leaves the existing row
					// rather than inserting a second copy.
					boolean isok = SynSSID(	(String) hashmap.get("chargeCash"),
											(String) hashmap.get("currencyType"),
											(String) hashmap.get("propId"),
											(String) hashmap.get("propName"),
											Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
											(String) hashmap.get("virtualCoinUnit"),
											(String) hashmap.get("virtualCoin"),
											(String) hashmap.get("orderId"),
											(String) hashmap.get("sdkOrderId"),
											(String) hashmap.get("chargeTime"),
											(String) hashmap.get("chargeUnitId"),
											false);
					if(isok) {
						
						// Deleting by sdkOrderId removes every row sharing that ID, so duplicate
						// records of one order go together.
						isok = mSSID_SqlLite.DeleteDataFromDB(SSID_DB_Table_Name, "sdkOrderId", (String) hashmap.get("sdkOrderId"));
						Logs.i("info", "QuerySSID, delete data, isok = " + isok);
						
					}
					
					// An interrupt here throws into the catch below, ending the pass with the
					// remaining rows still stored.
					Thread.sleep(1000);
					
					cursor.moveToNext();
				}
				
				cursor.close();
				cursor = null;
				
			}
			mSSID_SqlLite.CloseDB();
			
		} catch (Exception e) {

			// Any failure closes the cursor and database; rows not yet resent stay in the table
			// for a later call.
			e.printStackTrace();
			if(cursor != null) {
				cursor.close();
			}
			mSSID_SqlLite.CloseDB();
		}
		
	}
	
	/**
	 * Returns true only for a decrypted reply that parses with the expected status pair; the HTTP
	 * call is made on the calling thread.
	 */
	public boolean SynSSID(String chargeCash,
						String currencyType,
						String propId,
						String propName,
						String userId,
						String virtualCoinUnit,
						String virtualCoin,
						String orderId,
						String sdkOrderId,
						String chargeTime,
						String chargeUnitId,
						boolean isSave) {
		
		String Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
		
		String jsonStr = ReqData(chargeCash,
								currencyType,
								propId,
								propName,
								userId,
								virtualCoinUnit,
								virtualCoin,
								orderId,
								sdkOrderId,
								chargeTime,
								chargeUnitId);
		// The whole JSON text is encrypted with the shared key, and the reply is decrypted with
		// the same key.
		jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(jsonStr, Brasaria_Statics.SecretKey);
		String PostList = "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK;
		
		Brasaria_Go_Http brasaria_http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
		String Suc_Str = null;
		// A null reply skips parsing, leaves isok false and so leads to saving when isSave is set.
		Suc_Str = brasaria_http.Get_HttpString(Url, PostList, false, true, Brasaria_Statics.getHeader(), 0);

		boolean isok = false;
		
		if(Suc_Str != null) {
			
			Suc_Str = DK_CreateSecret.DecryptByDESFromStringKey(Suc_Str, Brasaria_Statics.SecretKey);
			Logs.i("info","SynSSID des result == " + Suc_Str);
			
			try {
				
				JSONObject jsobj = new JSONObject(Suc_Str);
				
				JSONObject js = jsobj.getJSONObject("common");
				int status = js.getInt("status");
				int reset = js.getInt("reset");
				
				// For example status 0 with reset 0, or status 1 with reset 21000, both give
				// false.
				if(status == 0 && reset == 21000) {
					isok = true;
				} else {
					isok = false;
				}
				
			} catch (JSONException e) {

				// A reply that is not valid JSON or lacks these keys leaves isok false.
				e.printStackTrace();
			}
		}
		
		// Only first-time submissions are persisted; retries from QuerySSID pass isSave false.
		if(!isok && isSave) {
			
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("chargeCash", chargeCash);
			mContentValues.put("currencyType", currencyType);
			mContentValues.put("propId", propId);
			mContentValues.put("propName", propName);
			mContentValues.put("userId", userId);
			mContentValues.put("virtualCoinUnit", virtualCoinUnit);
			mContentValues.put("virtualCoin", virtualCoin);
			mContentValues.put("orderId", orderId);
			mContentValues.put("sdkOrderId", sdkOrderId);
			mContentValues.put("chargeTime", chargeTime);
			mContentValues.put("chargeunitId", chargeUnitId);
			SaveSSID(Brasaria_Entry_Model.mActivity, mContentValues);
		}
		
		return isok;
	}
	
	/**
	 * Errors are printed and swallowed, so the caller cannot tell whether the record was stored.
	 */
	private void SaveSSID(Context context, ContentValues mContentValues) {
		
		DK_UseSqlLite mSSID_SqlLite = new DK_UseSqlLite(context);
		try {
			mSSID_SqlLite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			mSSID_SqlLite.AddDatatoDB(mContentValues, SSID_DB_Table_Name);
			mSSID_SqlLite.CloseDB();
		} catch (Exception e) {

			e.printStackTrace();
			mSSID_SqlLite.CloseDB();
		}
	}
	
	/**
	 * Maps null to an empty string so every JSON field is present.
	 */
	private String isStringNull(String info) {
		
		return (info == null) ? "" : info;
	}
	
	/**
	 * Coin fields that Brasaria_Statics.IsNull rejects are sent as "-1" instead of empty.
	 */
	private String isStringNull_2(String info) {
		
		if(Brasaria_Statics.IsNull(info)) return "-1";
		
		return info;
	}
	
	private JSONObject ReqData_head() {
		
		JSONObject head = new JSONObject();
		try {
			
			// 设备参数
			JSONObject device = new JSONObject();
			
			// Fixed interface code for this charge-sync request.
			head.put("interfaceId", "0007");
			
			head.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			head.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			head.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			head.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			
			head.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			
			device.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));

			// Both identifiers are always sent empty.
			device.put("idfa", "");
			device.put("deviceUniqueId", "");
			
			device.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			head.put("device", device);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return head;
	}
	
	/**
	 * Builds the plain request text with "common" from ReqData_head and "options" holding the
	 * charge fields.
	 */
	private String ReqData(String chargeCash, String currencyType, String propId, String propName, String userId, String virtualCoinUnit, String virtualCoin, String orderId, String sdkOrderId, String chargeTime, String chargeUnitId) {

		JSONObject obj = new JSONObject();

		JSONObject options = new JSONObject();
		try {

			options.put("chargeCash", isStringNull(chargeCash));
			options.put("currencyType", isStringNull(currencyType));
			options.put("propId", isStringNull(propId));
			options.put("propName", isStringNull(propName));
			options.put("userId", isStringNull(userId));
			options.put("virtualCoinUnit", isStringNull_2(virtualCoinUnit));
			options.put("virtualCoin", isStringNull_2(virtualCoin));
			options.put("orderId", isStringNull(orderId));
			options.put("sdkOrderId", isStringNull(sdkOrderId));
			options.put("chargeTime", isStringNull(chargeTime));
			options.put("chargeUnitId", isStringNull(chargeUnitId));
			options.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			options.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			
			// The signature covers SDK version, sdkOrderId, chargeUnitId, userId, virtualCoinUnit
			// and orderId in that order, and virtualCoinUnit gets the same "-1" substitution as in
			// options so the signed and sent values match.
			options.put("sign",	isStringNull(Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.CreateToMD5To3C(	isStringNull(Brasaria_Statics.SDKVER),
																																	isStringNull(sdkOrderId),
																																	isStringNull(chargeUnitId),
																																	isStringNull(userId),
																																	isStringNull_2(virtualCoinUnit),
																																	isStringNull(orderId))));

			obj.put("common", ReqData_head());

			obj.put("options", options);

		} catch (JSONException e) {

			// A JSONException stops the remaining puts, so the returned text may lack later fields
			// or the whole common block.
			e.printStackTrace();
		}
		
		// the "common" part carries the user token, so only the options are logged
		Logs.i("info", "ReqData == " + options.toString());
		return obj.toString();
	}
}
