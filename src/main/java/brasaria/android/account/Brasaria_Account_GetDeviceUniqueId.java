/*
 * Supplies a device identifier issued by the server and keeps it in the default SharedPreferences.
 * GetDeviceUniqueId(callback) answers at once from storage when a value is there. Otherwise it
 * asks Brasaria_Account_Net_DeviceUniqueId, whose result comes back through mAccount_Net_callback.
 * On success the server value is stored only if nothing was stored meanwhile. On failure the
 * request is repeated while mRetryNum is below RetryNum_MAX; otherwise GetDeviceUniqueIdFail is
 * reported. The static helpers use Brasaria_Entry_Model.mActivity unless given a Context, and
 * report an empty stored value as null.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_DeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_GetDeviceUniqueId
{
	private final static String LOG_TAG = "Our_GetDeviceUniqueId >> ";

	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";	//设备唯一表示

	private Brasaria_Account_Net_DeviceUniqueId mBrasaria_Account_Net_DeviceUniqueId;	// 设备唯一表示
	private Account_GetDeviceUniqueId_Callback mCallback;							// 初始化回调
	/**
	 * Compared against mRetryNum in AccountNetFail to decide between another request and reporting
	 * failure.
	 */
	private static final int RetryNum_MAX = 1;										//初始化联网重试次数
	/**
	 * Counts calls to GetDeviceUniqueId(callback) over the object's life; it is never reset.
	 */
	private int mRetryNum = 0;														// 初始化联网重试次数


	public Brasaria_Account_GetDeviceUniqueId(Context con)
	{
		Logs.i("info", LOG_TAG + "Brasaria_Account_GetDeviceUniqueId  init");
		// Field initializers run before the constructor body, so mAccount_Net_callback is already
		// set when passed here.
		mBrasaria_Account_Net_DeviceUniqueId = new Brasaria_Account_Net_DeviceUniqueId(con, mAccount_Net_callback);
	}
	
	/**
	 * 读取本地保存的设备唯一标识，没有时通过网络获取，结果通过回调返回
	 * @param callback 获取结果的回调
	 */
	public void GetDeviceUniqueId(Account_GetDeviceUniqueId_Callback callback)
	{
		this.mCallback = callback;
		// Without netInitData the call returns without invoking the callback, though the callback
		// is still kept for later responses.
		if(Brasaria_Entry_Model.getInstance().netInitData == null)
			return;
		
		
		String DeviceId = ReadDeviceUniqueId();
		Logs.i("info", LOG_TAG + "GetDeviceUniqueId  mRetryNum = " + mRetryNum + " DeviceId = " + DeviceId);
		// 如果本地没有保存设备唯一标识，就请求网络
		if(Brasaria_Statics.IsNull(DeviceId))
			mBrasaria_Account_Net_DeviceUniqueId.GetDeviceUniqueId();
		else
		{
			// A stored value is delivered synchronously, within this call.
			if(mCallback != null)
				mCallback.GetDeviceUniqueId(DeviceId);
		}
		
		// Incremented after the request is issued, so the count a failure sees depends on when
		// AccountNetFail runs. A failure arriving after the first call returns sees 1, which is
		// not below 1, and is reported at once.
		mRetryNum ++;
	}
	
	/**
	 * 返回本地保存的UDID，没有时重新请求
	 */
	public String GetDeviceUniqueId()
	{
		String DeviceId = ReadDeviceUniqueId();
		if(Brasaria_Statics.IsNull(DeviceId))
		{
			// Starts a fetch with the last callback passed in; this call still returns null, and
			// the value arrives later through that callback.
			GetDeviceUniqueId(mCallback);
		}
		return DeviceId;
	}

	// 保存设备唯一表示
	private Brasaria_Account_BaseNet.Account_Net_callback mAccount_Net_callback = new Brasaria_Account_BaseNet.Account_Net_callback()
	{

		// 请求网络成功
		@Override
		public void AccountNetSuccess(String UDID_server, JSONObject response)
		{
			String UDID = ReadDeviceUniqueId();
			Logs.i("info", LOG_TAG + "AccountNetSuccess  mRetryNum = " + mRetryNum + " DeviceId = " + UDID + " token = " + UDID_server);
			// A value already stored takes precedence, so the server value never overwrites an
			// existing one.
			if (Brasaria_Statics.IsNull(UDID))
			{
				SaveDeviceUniqueId(UDID_server);
				UDID = UDID_server;
			} 

			if(mCallback != null)
				mCallback.GetDeviceUniqueId(UDID);
		}

		// 请求网络失败
		@Override
		public void AccountNetFail(int statusCode, String msg)
		{
			Logs.i("info", LOG_TAG + "AccountNetFail   mRetryNum= " + mRetryNum);
			// A retry goes through the full GetDeviceUniqueId path, which checks storage again and
			// increments the counter.
			if(mRetryNum < RetryNum_MAX)
				GetDeviceUniqueId(mCallback);
			else
			{
				if(mCallback != null)
					mCallback.GetDeviceUniqueIdFail();
			}
		}
	};

	// 读取设备唯一标识
    /**
     * 读取保存在SharedPreferences中的DeviceUniqueId
    */
	public static String ReadDeviceUniqueId()
	{
		String deviceId = "";
		// Relies on the static Brasaria_Entry_Model.mActivity being set. An empty stored value is
		// reported as null, not "".
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		deviceId = settings.getString(DeviceUniqueId_KEY, "");
		if(Brasaria_Statics.IsNull(deviceId))
			return null;
		
		return deviceId;
	}
	
	/**
	 * 读取保存在SharedPreferences中的UDID
	 */
	public static  String ReadDeviceUniqueId(Context context) 
	{
      String deviceId = "";
      // Same lookup as the overload above, but with a caller-supplied Context instead of the
      // static activity.
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
      deviceId = settings.getString(DeviceUniqueId_KEY, "");
      
      if(Brasaria_Statics.IsNull(deviceId))
    	  return null;
      
      return deviceId;
	}

    // 保存设备唯一标识
    public static synchronized void SaveDeviceUniqueId(String DeviceUniqueId) {
		// Static synchronized, so concurrent saves run one at a time; commit writes synchronously
		// before returning.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DeviceUniqueId_KEY, DeviceUniqueId);
		editor.commit();
	}

	/**
	 * 获取设备唯一标识的回调接口
	 * GetDeviceUniqueId 获取成功
	 * GetDeviceUniqueIdFail 获取失败
	 */
	public interface Account_GetDeviceUniqueId_Callback
	{
		void GetDeviceUniqueId(String Udid);

		void GetDeviceUniqueIdFail();
	}
}
