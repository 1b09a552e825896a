/*
 * Posts an init request on a background thread and passes the server's lowVerData object to a
 * listener. start() builds a JSON body holding pCode and clientLowVersion, net_execute() runs
 * GetData() on a new thread, and Response() parses the reply and calls the listener once. Failure
 * code -2 means an empty URL, and -1 means a request, parse or errorCode failure. Apart from -2,
 * the callbacks arrive on the worker thread, not on the caller's thread.
 */
package brasaria.android.configure;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 初始化是否配置升级业务和config配置文件业务
 * 
 *
 */
public class Brasaria_Configure_Init_Net {
	private Context mContext;
	private OnCompleteListener mOnCompleteListener;
	private String mConfigureInitUrl;
	
    public Brasaria_Configure_Init_Net(Context context,String configureInitUrl,OnCompleteListener onCompleteListener) {
    	this.mContext = context;
    	this.mConfigureInitUrl = configureInitUrl;
    	this.mOnCompleteListener = onCompleteListener;
	}
    
	public void start(){
		JSONObject json = new JSONObject();
		Logs.i("info", "Brasaria_Configure_Init_Net start url = " + mConfigureInitUrl);
		if (Brasaria_Statics.IsNull(mConfigureInitUrl)) {
			mOnCompleteListener.onComplete_Fail(-2);
			return;
		}
		// If either put fails, the error is ignored and the request is sent with whatever keys
		// were already added.
		try {
			json.put("pCode", Brasaria_Configure.getInstance().getPCode());
			json.put("clientLowVersion", Brasaria_Configure.getInstance().getChannelVersion());
		} catch (Exception e) {
		}
		net_execute(mConfigureInitUrl, json.toString());
	}
	
	private void net_execute(final String... params){
		new Thread(new Runnable(){
			@Override
			public void run() {
				String res = GetData(params[0], params[1]);
				Logs.i("info", "GetData res =" + res);
				Response(res);
			}
		}).start();
	}
	
	/**
	 * Sends the body as the form value jsonStr=... and returns the reply text. On an exception it
	 * returns "0", which Response() cannot parse as an object, so the listener gets
	 * onComplete_Fail(-1).
	 */
	private String GetData(String url, String reqData){
		String result = "0";
		try {
			Brasaria_Go_Http goHttp = new Brasaria_Go_Http(mContext);
			result = goHttp.Get_HttpString(url, "jsonStr="+reqData, false, true, Brasaria_Statics.getHeader(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * errorCode 为 0 时回调 data.lowVerData，否则回调失败
	 * @param res 服务端返回内容
	 */
	private void Response(String res){
		if (Brasaria_Statics.IsNull(res)) {
			mOnCompleteListener.onComplete_Fail(-1);
			return;
		}
		// Success needs errorCode "0" plus data.lowVerData as an object. A missing key or a value
		// of the wrong type throws and lands in the catch as -1.
		try {
			JSONObject jsonobj = new JSONObject(res);
			String errorCode = jsonobj.getString("errorCode");
			if ("0".equals(errorCode)) {
				JSONObject jsonData = jsonobj.getJSONObject("data");
				JSONObject lowVerData = jsonData.getJSONObject("lowVerData");
				if (lowVerData !=null) {
					mOnCompleteListener.onComplete_Success(0,lowVerData);
				}else {
					mOnCompleteListener.onComplete_Fail(-1);
					return;
				}
			}else {
				mOnCompleteListener.onComplete_Fail(-1);
				return;
			}
		}catch (Exception e) {
			mOnCompleteListener.onComplete_Fail(-1);
			return;
		} 
	}
	
	
	
	/**
	 * On success Code is 0 and datajson is the lowVerData object.
	 */
	public interface OnCompleteListener{
		public void onComplete_Fail(int Code);
		public void onComplete_Success(int Code,JSONObject datajson);
	}
	
	
	
	
	

}
