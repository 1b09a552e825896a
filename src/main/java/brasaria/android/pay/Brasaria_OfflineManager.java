/*
 * Builds an in-memory table of offline charge units, nested by price, then operator short name,
 * then gamepropId. When asked, it first sends interface 0009 to the billing server to learn
 * whether a newer fee file id exists, and if so sends 0010 to download it and saves both the file
 * and the id on the phone. It then loads the saved file, or falls back to offline_fee.cfg in
 * assets, decrypts it through the JNI object and parses it. The network calls block the calling
 * thread. offlineFeeId carries the id from the check to the update, so the update depends on the
 * check having run first.
 */
package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_OfflineManager {
	/**
	 * Maps price to a HashMap of operator to a HashMap of gamepropId to chargeUnit. Repeated loads
	 * add or overwrite entries but never clear old ones.
	 */
	public HashMap<String, Object> mMap = new HashMap<String, Object>(); // 这个是最外面的  <price, >
	private static Brasaria_OfflineManager mBrasaria_OfflineManager;
	/**
	 * Set only by checkUpdateOfflineFee when it finds a newer id; updateOffLineFee saves it next
	 * to the downloaded file.
	 */
	private int offlineFeeId;
	
	
    public static Brasaria_OfflineManager getInstance() {
        if (null == mBrasaria_OfflineManager) {
        	mBrasaria_OfflineManager = new Brasaria_OfflineManager();
        }
        return mBrasaria_OfflineManager;
    }
    
    public void  ManageOffline(boolean checkUpdate){
    	//检测是否需要更新data  
    	if(checkUpdate){
    		if(checkUpdateOfflineFee()){
    			updateOffLineFee();
        	}
    	}
    	
    	// The saved copy is preferred over the bundled asset so that a downloaded fee file takes
    	// effect.
    	byte[] offlineData = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeFile");
    	String str = null;
    	if(offlineData != null){
    		Logs.i("info", "use offlinedata from phone");
    		// Decodes the bytes with the platform default charset.
    		str = new String(offlineData);
    	}else{
    		Logs.i("info", "use offlinedata from assets");
    		if (Brasaria_Statics.FileIsExist_Assets("offline_fee.cfg")) {
    			str = Brasaria_Statics.getFile_Assets("offline_fee.cfg");
    		}
    	}
    		
    	
    	if(str != null){
    		String strData = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(str);
    		Logs.i("info", "offline_payment_cfg, data == " + strData);
    		JSONObject jsonO;
			try {
				// The decrypted text must be a JSON array; it is wrapped as {"data": [...]} for
				// Analysis_Default. A malformed array leaves mMap unchanged.
				jsonO = new JSONObject();
				jsonO.put("data", new JSONArray(strData));
				Analysis_Default(jsonO);	
				Logs.i("info", "Analysis_Default is ok");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }

    
    /**
     * Any missing key or wrong type throws and is caught at the end. Entries stored before the
     * error stay in mMap, and the rest of the input is skipped.
     */
    private void Analysis_Default(JSONObject jsonO) {
        try {
            JSONArray prices = jsonO.getJSONArray("data"); // 第一层data
            for (int a = 0; a < prices.length(); a++) {
                JSONObject priceJson = prices.getJSONObject(a);
                String price = priceJson.getString("price");
                JSONArray operatorsJson = priceJson.getJSONArray("operators"); // 第二层 operators
                HashMap<String, Object> operators = new HashMap<String, Object>();
                for (int b = 0; b < operatorsJson.length(); b++) {
                	JSONObject operatorJson = operatorsJson.getJSONObject(b);
                	String payShortName = operatorJson.getString("payShortName"); // 运营商
                	
                	JSONArray chargeUnitsJson = operatorJson.getJSONArray("chargeUnits"); // 第三层 chargeUnits
                	HashMap<String, Object> units = new HashMap<String, Object>(); // chargeUnits的  当gamepropId一致时，后一个会覆盖前一个
                	
                	for(int c = 0; c < chargeUnitsJson.length(); c++){
                		JSONObject chargeUnitJson = chargeUnitsJson.getJSONObject(c);
                		String gamepropId = chargeUnitJson.getString("gamepropId");
                		
                		JSONArray paramsJson = chargeUnitJson.getJSONArray("params"); // 第四层 "params"
                		chargeUnit unit = new chargeUnit();
                		unit.chargeunitId = chargeUnitJson.getString("chargeunitId");
                		for(int d = 0; d < paramsJson.length(); d++){
                			JSONObject param = paramsJson.getJSONObject(d);
                			String name = param.getString("name");
                			String value = param.getString("value");
                			// If a name repeats within params, the later value wins.
                			unit.mMap_params.put(name, value);
                		}
                		
                		// An operator with exactly one charge unit stores it under the literal key
                		// "gamepropId", not under its own id. For example, a single unit with
                		// gamepropId "7" gives {"gamepropId": unit}, while units "7" and "8" give
                		// {"7": ..., "8": ...}.
                		if(chargeUnitsJson.length() == 1){
                			units.put("gamepropId", unit);
                		}else{
                			units.put(gamepropId, unit);
                		}
                	}
                	operators.put(payShortName, units);
                }
                mMap.put(price, operators);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	Logs.e("info", "Analysis_Default is error, e == " + e);
        }
    }

    
	private boolean checkUpdateOfflineFee() {
		boolean checkResult = false;
		
		try{
			// If netInitData is not ready, the exception is caught below and the method returns
			// false.
			String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
		
		
			JSONObject jsonO = new JSONObject();
			JSONObject reqjson = ReqData_head("0009"); // 报头一样
			JSONObject optionsJson = new JSONObject();
			jsonO.put("common", reqjson);
			jsonO.put("options", optionsJson);
			
			String reqdata = jsonO.toString();
			Logs.i("info", "checkUpdateOfflineFee, reqdata == " + reqdata);
			
			String encrypted = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			// Sent as form fields: jsonStr carries the DES-encrypted request, and dk carries
			// Brasaria_Statics.SecretDK.
			String postData = "jsonStr=" + encrypted + "&dk=" + Brasaria_Statics.SecretDK;
			Brasaria_Go_Http Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			String ResponseData = Http.Get_HttpString(url,
					postData,
					false,
					true,
					Brasaria_Statics.getHeader(),
					0);
			if(ResponseData != null){
				String resultData = DK_CreateSecret.DecryptByDESFromStringKey(ResponseData, Brasaria_Statics.SecretKey);
				Logs.i("info", "checkUpdateOfflineFee des result == " + resultData);
				JSONObject returnjson = new JSONObject(resultData);
				JSONObject common = returnjson.getJSONObject("common");
				int result = common.getInt("status");
				int reset = common.getInt("reset");
				// Only status 0 combined with reset equal to Brasaria_Entry.BILLING_OK is treated
				// as an answer.
				if(result == 0 && reset == Brasaria_Entry.BILLING_OK){
					JSONObject options = returnjson.getJSONObject("options");
					String feeFileId = options.getString("feeFileId");
					
					// A non-numeric id throws and the method returns false. An id of 0 or below
					// never triggers an update.
					int feeId = Integer.parseInt(feeFileId);
					if(feeId == 0){
						checkResult = false;
					}else if(feeId > 0){
						// For example, a server id of 5 with a saved "3" returns true and sets
						// offlineFeeId to 5, while a saved "5" returns false. With no saved id,
						// any positive id counts as newer.
						byte[] savedFeeId = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeId");
						if(savedFeeId == null){
		    				checkResult = true;
		    				offlineFeeId = feeId;
		    			}else{
		    				// 新的计费文件编号大于本地保存的才更新
		    				int oldFeeId = Integer.parseInt(new String(savedFeeId));
		    				if(feeId > oldFeeId){
		    					checkResult = true;
		    					offlineFeeId = feeId;
		    				}else{
		    					checkResult = false;
		    				}
		    			}
					}
				}
			}
		}catch(Exception e){
			Logs.e("info", "checkUpdateOfflineFee is error, e == " + e);
		}
		return checkResult;
	}
    
	 
    /**
     * Downloads fee file interface 0010 and, on an accepted answer, saves the id before the file.
     * Every error is only logged, so the old data stays in use.
     */
    private void updateOffLineFee() {
    	
    	try{
	    	String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
			
			
			JSONObject jsonO = new JSONObject();
			JSONObject reqjson = ReqData_head("0010"); // 报头一样
			JSONObject optionsJson = new JSONObject();
			jsonO.put("common", reqjson);
			jsonO.put("options", optionsJson);
			
			String reqdata = jsonO.toString();
			Logs.i("info", "updateOffLineFee, reqdata == " + reqdata);
			
			String encrypted = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			String postData = "jsonStr=" + encrypted + "&dk=" + Brasaria_Statics.SecretDK;
			Brasaria_Go_Http Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			String ResponseData = Http.Get_HttpString(url,
					postData,
					false,
					true,
					Brasaria_Statics.getHeader(),
					0);
			if(ResponseData != null){
				String resultData = DK_CreateSecret.DecryptByDESFromStringKey(ResponseData, Brasaria_Statics.SecretKey);
				Logs.i("info", "updateOffLineFee des result == " + resultData);
				JSONObject returnjson = new JSONObject(resultData);
				JSONObject common = returnjson.getJSONObject("common");
				int result = common.getInt("status");
				int reset = common.getInt("reset");
				if(result == 0 && reset == Brasaria_Entry.BILLING_OK){
					JSONObject options = returnjson.getJSONObject("options");
					String feeStr = options.getString("feeStr");
					if(feeStr != null){
						Brasaria_Statics.SaveDataToPhone("offlinefeeId", String.valueOf(offlineFeeId));
	    				Brasaria_Statics.SaveDataToPhone("offlinefeeFile", feeStr);
					}
				}
			}
		}catch(Exception e){
			Logs.e("info", "updateOffLineFee is error, e == " + e);
		}
	}
    
    
    
    
    /**
	 * 获取报头
	 */
	private JSONObject ReqData_head(String interfaceId) {
		JSONObject reqData_head = new JSONObject();
		try {
			JSONObject deviceJson = new JSONObject();
			
			reqData_head.put("interfaceId", interfaceId); // 接口号
			reqData_head.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			reqData_head.put("channelId",
					isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			reqData_head.put("deviceGroupId",
					isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			reqData_head.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			reqData_head.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			deviceJson.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			deviceJson.put("idfa", "");
			deviceJson.put("deviceUniqueId", "");
			deviceJson.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			reqData_head.put("device", deviceJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reqData_head;
	}
	
	/**
	 * Turns null into "" so that header fields are present even when they have no value.
	 */
	private String isStringNull(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
    
    
    /**
     * An inner class, so each instance belongs to a manager instance. mMap_params holds the
     * name/value pairs from "params".
     */
    public class chargeUnit{
    	public String chargeunitId;
    	public HashMap<String, String> mMap_params = new HashMap<String, String>();
    }
    
}
