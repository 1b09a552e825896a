package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_OfflineManager {
	public HashMap<String, Object> mMap = new HashMap<String, Object>(); // 这个是最外面的  <price, >
	private static Brasaria_OfflineManager mBrasaria_OfflineManager;
	private int offlineFeeId;
	
	
    public static Brasaria_OfflineManager getInstance() {
        if (null == mBrasaria_OfflineManager) {
        	mBrasaria_OfflineManager = new Brasaria_OfflineManager();
        }
        return mBrasaria_OfflineManager;
    }
    
    public void  ManageOffline(boolean bbool){
    	//检测是否需要更新data  
    	if(bbool){
    		boolean bbbool = checkUpdateOfflineFee();
    		if(bbbool){
    			updateOffLineFee();
        	}
    	}
    	
    	byte[] mofflinedata = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeFile");
    	String str = null;
    	if(mofflinedata != null){
    		Logs.i("info", "use offlinedata from phone");
    		str = new String(mofflinedata);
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
				jsonO = new JSONObject();
				jsonO.put("data", new JSONArray(strData));
				Analysis_Default(jsonO);	
				Logs.i("info", "Analysis_Default is ok");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    }

    
    private void Analysis_Default(JSONObject jsonO) {
        try {
            JSONArray jsonArray0 = jsonO.getJSONArray("data"); // 第一层data
            for (int a = 0; a < jsonArray0.length(); a++) {
                JSONObject jsonObjectt = jsonArray0.getJSONObject(a);
                String key001 = jsonObjectt.getString("price");
                JSONArray jsonArray1 = jsonObjectt.getJSONArray("operators"); // 第二层 operators
                HashMap<String, Object> mMap1 = new HashMap<String, Object>();
                for (int b = 0; b < jsonArray1.length(); b++) {
                	JSONObject jsObjectt = jsonArray1.getJSONObject(b);
                	String key002 = jsObjectt.getString("payShortName"); // 运营商
                	
                	JSONArray jsonArray2 = jsObjectt.getJSONArray("chargeUnits"); // 第三层 chargeUnits
                	HashMap<String, Object> mMap2 = new HashMap<String, Object>(); // chargeUnits的  当gamepropId一致时，后一个会覆盖前一个
                	
                	for(int c = 0; c < jsonArray2.length(); c++){
                		JSONObject jsonObject3 = jsonArray2.getJSONObject(c);
                		String key03 = jsonObject3.getString("gamepropId");
                		
                		JSONArray jsonArray4 = jsonObject3.getJSONArray("params"); // 第四层 "params"
                		chargeUnit mchargeUnit = new chargeUnit();
                		mchargeUnit.chargeunitId = jsonObject3.getString("chargeunitId");
                		for(int d = 0; d < jsonArray4.length(); d++){
                			JSONObject jsonObject5 = jsonArray4.getJSONObject(d);
                			String nameS = jsonObject5.getString("name");
                			String valueS = jsonObject5.getString("value");
                			mchargeUnit.mMap_params.put(nameS, valueS);
                		}
                		
                		if(jsonArray2.length() == 1){
                			mMap2.put("gamepropId", mchargeUnit);
                		}else{
                			mMap2.put(key03, mchargeUnit);
                		}
                	}
                	mMap1.put(key002, mMap2);
                }
                mMap.put(key001, mMap1);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	Logs.e("info", "Analysis_Default is error, e == " + e);
        }
    }

    
	private boolean checkUpdateOfflineFee() {
		boolean checkResult = false;
		
		try{
			String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
		
		
			JSONObject jsonO = new JSONObject();
			JSONObject reqjson = ReqData_head("0009"); // 报头一样
			JSONObject optionsJson = new JSONObject();
			jsonO.put("common", reqjson);
			jsonO.put("options", optionsJson);
			
			String reqdata = jsonO.toString();
			Logs.i("info", "checkUpdateOfflineFee, reqdata == " + reqdata);
			
			String str2 = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			String ReqDatass = "jsonStr=" + str2 + "&dk=" + Brasaria_Statics.SecretDK;
			Brasaria_Go_Http Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			String ResponseData = Http.Get_HttpString(url,
					ReqDatass,
					false,
					true,
					Brasaria_Statics.getHeader(),
					0);
			if(ResponseData != null){
				String resultData = DK_CreateSecret.DecryptByDESFromStringKey(ResponseData, Brasaria_Statics.SecretKey);
				Logs.i("info", "checkUpdateOfflineFee des result == " + resultData);
				JSONObject returnjson = new JSONObject(resultData);
				JSONObject mjsonoo = returnjson.getJSONObject("common");
				int result = mjsonoo.getInt("status");
				int reset = mjsonoo.getInt("reset");
				if(result == 0 && reset == 21000){
					JSONObject mjsonoo3 = returnjson.getJSONObject("options");
					String feeids = mjsonoo3.getString("feeFileId");
					
					int feeId = Integer.parseInt(feeids);
					if(feeId == 0){
						checkResult = false;
					}else if(feeId > 0){
						byte[] paramId = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeId");
						if(paramId == null){
		    				checkResult = true;
		    				offlineFeeId = feeId;
		    			}else{
		    				// 新的计费文件编号大于本地保存的才更新
		    				int oldParamId = Integer.parseInt(new String(paramId));
		    				if(feeId > oldParamId){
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
			
			String str2 = DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			String ReqDatass = "jsonStr=" + str2 + "&dk=" + Brasaria_Statics.SecretDK;
			Brasaria_Go_Http Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			String ResponseData = Http.Get_HttpString(url,
					ReqDatass,
					false,
					true,
					Brasaria_Statics.getHeader(),
					0);
			if(ResponseData != null){
				String resultData = DK_CreateSecret.DecryptByDESFromStringKey(ResponseData, Brasaria_Statics.SecretKey);
				Logs.i("info", "updateOffLineFee des result == " + resultData);
				JSONObject returnjson = new JSONObject(resultData);
				JSONObject mjsonoo = returnjson.getJSONObject("common");
				int result = mjsonoo.getInt("status");
				int reset = mjsonoo.getInt("reset");
				if(result == 0 && reset == 21000){
					JSONObject mjsonoo2 = returnjson.getJSONObject("options");
					String feeStr = mjsonoo2.getString("feeStr");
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
	private JSONObject ReqData_head(String interfaceids) {
		JSONObject reqData_head = new JSONObject();
		try {
			JSONObject deviceJson = new JSONObject();
			
			reqData_head.put("interfaceId", interfaceids); // 接口号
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
	
	private String isStringNull(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
    
    
    public class chargeUnit{
    	public String chargeunitId;
    	public HashMap<String, String> mMap_params = new HashMap<String, String>();
    }
    
}
