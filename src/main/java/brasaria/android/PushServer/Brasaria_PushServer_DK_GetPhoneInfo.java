/*
 * Gathers device and network facts: identifiers from Build, a MAC address, the WebView user agent,
 * SIM operator, phone type, connection kind and a UUID derived from ANDROID_ID. getInstance builds
 * a shared instance from the first Context it is given. The constructor fetches the
 * TelephonyManager and ConnectivityManager once, and the SIM, phone-type and network checks reuse
 * them. Several getters turn failures into "", "0" or null instead of throwing. getNetState
 * combines getDeviceType with the Wi-Fi, mobile and APN checks into one code. getPhoneMAC tries
 * WifiInfo first, then the sysfs address files through getMacAddress and loadFileAsString.
 */
package brasaria.android.PushServer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

public class Brasaria_PushServer_DK_GetPhoneInfo {
	/**
	 * Shared instance, set once by getInstance and never replaced.
	 */
	private static Brasaria_PushServer_DK_GetPhoneInfo mDK_GetPhoneInfo = null;
	private Context mContext;
	private TelephonyManager mTelephonyManager;
	private ConnectivityManager  mConnectivityManager;			// 当前网络链接的链接信息；
	
	
	public Brasaria_PushServer_DK_GetPhoneInfo(Context context)
	{
		mContext = context;
		// Resolved once here, so getSimType and getDeviceType reuse the same manager for the life
		// of the instance.
		mTelephonyManager = (TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);//网络连接类
	}


    /**
     * 返回单例，首次调用时用传入的Context创建。
     */
    public static Brasaria_PushServer_DK_GetPhoneInfo getInstance(Context context)
    {
        // Only the Context of the first call is kept; later calls with another Context get the
        // same instance.
        if(mDK_GetPhoneInfo == null)
            mDK_GetPhoneInfo = new Brasaria_PushServer_DK_GetPhoneInfo(context);

        return mDK_GetPhoneInfo;
    }
	
	
	/** 
	 * @return always ""; only the READ_PHONE_STATE permission is checked
	 * 只检测权限，始终返回""
	 */
	public String getPhoneIMEI() 
	{
		if(checkREAD_PHONEPermission())
	    {
	    }
		    
		return "";
	}
	
	public String getSERIAL()
	{
		String SERIAL = "";
		try
		{
            // Any exception here leaves SERIAL as the empty string.
            SERIAL = Build.SERIAL;
        }
        catch (Exception e) 
        {
            Log.e("msg", "getSERIAL is error, e == " + e);
        }

        return SERIAL;
    }

    /** 
     * @return if exist return true, else return false;
     * 检测READ_PHONE权限，存在返回true,否则返回false
     */
	private boolean checkREAD_PHONEPermission()
    {
        // Android 6.0以上，要用动态权限申请发了
        int sdkVersion = Integer.parseInt(getAndroidVersion());
        Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == " + sdkVersion);
        // Below API 23 (Marshmallow) permissions are granted at install, so this is true; from 23
        // on, the runtime grant decides. getAndroidVersion gives SDK_INT as text, so parseInt
        // turns, for example, "23" back into 23.
        return sdkVersion < Build.VERSION_CODES.M || (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

	/** 
	 * @return always ""
	 * 始终返回""
	 */
	public String getPhoneIMSI() 
	{
		return "";
	}
	
	/** 
	 * @return always ""
	 * 始终返回""
	 */
	public String getPhoneNumber()
	{	
		return "";
	}
	
	/** 
	 * @return Device's MAC address
	 * 返回手机MAC地址
	 */
	public String getPhoneMAC() 
	{
		try 
		{
			WifiManager wifi = (WifiManager)(mContext.getSystemService(Context.WIFI_SERVICE));
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == " + mac);
			// Accepts only the 17-character colon form (six hex pairs). It rejects the all-zero
			// value and 02:00:00:00:00:00, which Android 6 and later report in place of the real
			// address.
			if(mac != null && mac.length() == 17 && !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac))
			return mac;
				
			// Falls back to the address files under /sys/class/net.
			mac = getMacAddress();
			Logs.i("msg", "this.getMacAddress(), mac == " + mac);
			// The same 17-character and placeholder filter applies to the sysfs value; a null from
			// getMacAddress fails it.
			if(mac != null && mac.length() == 17 && !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac))
			return mac;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Reached when both sources fail the filter or anything above throws.
		return "";
	}
	
	/** 
	 * @return Device's browser UA
	 * 返回UA
	 */
	public String getPhoneUA() 
	{
		try {
			// A new WebView is built on each call just to read its default user agent; any
			// exception gives "".
			WebView webView = new WebView(mContext);
			
			return 	webView.getSettings().getUserAgentString();	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

	/** 
	 * @return Device's brand
	 * 返回品牌
	 */
	public String getPhoneBrand()
	{
        return Build.BRAND;
    }
	
	
	/** 
	 * @return Device's model
	 * 返回型号
	 */
	public String getPhoneModel()
	{
        return Build.MODEL;
    }
	
	/** 
	 * @return Android version
	 * 返回Android Sdk版本
	 */
	public String getAndroidVersion()
	{
		int sdkInt = Build.VERSION.SDK_INT;
	    // Decimal text of the API level, for example 23 becomes "23".
	    return String.valueOf(sdkInt);
	}
	
	/** 
	 * @return Android system's version
	 * 返回Android操作系统的版本
	 */
	public String getFirmwareOS()
	{
		String version = null;
		try {
			version = Build.VERSION.RELEASE;
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// Stays null if reading the release string throws SecurityException.
		return version;
	}
	
	/** 
	 * @return Returns the current SIM operator, "0" if it can't be read
	 * 返回sim运营商，获取异常则返回"0";
	 */
	public String getSimType()
	{
		String result = "";
		try 
		{
			// The operator code is the MCC followed by the MNC; any exception replaces it with
			// "0".
			result = mTelephonyManager.getSimOperator();
		
		} catch (Exception e) {
			e.printStackTrace();
			result = "0";	
		}	

		return result;
	}
	
	
	/** 
	 * @return Return's field that type of phone,If it is  "1" is cellphone ， "2" is WIFI ， "0" is error
	 * 返回手机类型字段，"1"为手机，2位WIFI，0为异常
	 */
	public String getDeviceType()
	{		
		String deviceType = "0";
		try {
			int phoneType = mTelephonyManager.getPhoneType();
			// PHONE_TYPE_NONE means no telephony radio, so the device counts as Wi-Fi only ("2");
			// any other radio type gives "1".
			deviceType = (phoneType == TelephonyManager.PHONE_TYPE_NONE)?"2":"1";
		} catch (Exception e) {
			e.printStackTrace();
			deviceType = "0";
		}
		
		return deviceType;
	}
	
	/** 
	 * @return "1" WIFI connected, "2" mobile network (not wap), "3" mobile wap, "0" not connected
	 * 获取联网类型，"1"为WIFI，"2"为移动网络(非wap)，"3"为wap，"0"为未连接
	 */
	public String getNetState()
	{
		// Returned only on the path of a connected, non-wap mobile network.
		String result = "2";
		String deviceType = getDeviceType();
		
		// On a Wi-Fi-only device, a connected Wi-Fi falls through to "1" and anything else gives
		// "0".
		if (deviceType.equals("2"))
		{
			if (!WifiNetIsEnable()) {
				return "0";
			}
		} 
		else if (!WifiNetIsEnable())
		{
			// The phone radio is present and Wi-Fi is down, so the mobile state and APN choose the
			// code. For example, an APN named "mywap" gives "3".
			if (MobileNetIsEnable())
			{
				if (ApnIsNet()) {
					return result;
				}

				return "3";
			}

			// Neither Wi-Fi nor mobile is connected.
			return "0";
		}

		// A connected Wi-Fi wins over mobile on either kind of device.
		return "1";
	}
	
	/** 
	 * @return Check Network's status
	 * 检测网络状态
	 */
	public boolean NetworkIsAvailable() 
	{  
        // Fetches a fresh manager instead of the cached one. True only if the active network is
        // both CONNECTED and available.
        ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);//网络连接类
        NetworkInfo info = conn.getActiveNetworkInfo();
        if(info != null && info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable()) 
        	return true;

        return false;
    }
	
	/** 
	 * @return Determine whether the cellular network is connected, the connection return true, the connection returns false
	 * 判断移动网络是否连接，连接就返回true,未连接就返回false
	 */
	public boolean MobileNetIsEnable()
	{	    
		// getNetState calls this only when getDeviceType has reported a telephony radio.
		if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
			return true;
		
		return false;
	}
	
	/** 
	 * @return Determine whether the WIFI network is connected, is connected to return true, unlink will return false
	 * 判断WIFI网络是否连接，连接就返回true而不连接就返回false 
	 */
	public boolean WifiNetIsEnable()
	{
		if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			return true;
		
		return false;
	}
	
	/** 
	 * APN's name is wap? Is wap return false；is not wap return true
	 * 判断APN接入点是否为wap，是wap返回false,不是为true
	 */
	public boolean ApnIsNet()
	{
		// For the mobile type, the extra info holds the APN name. A null name counts as not wap.
		String extraInfo =  mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo(); 
		
		if (extraInfo!=null) {
			// Lowercased so any case matches: "Internet.WAP" contains "wap" and returns false.
			extraInfo = extraInfo.toLowerCase();
		}
		
		// 判断wap
		if (extraInfo!=null && extraInfo.indexOf("wap")>=0) 
			return false;
		
		return true;
	}
	
	/**
	 * 获取UDID
	 * 
	 * 由ANDROID_ID生成UUID，ANDROID_ID为空或已知的重复值时返回""
	 */
	public String getDeviceUdid(){
		// 多台设备共用的已知ANDROID_ID
		final String UNKNOWN = "9774d56d682e549c";
		
		// ANDROID_ID
		String androidId = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID
				);
		// A null ANDROID_ID or the known shared value gives "".
		if(androidId != null && !UNKNOWN.equals(androidId)){
			try{
				// nameUUIDFromBytes builds a name-based (MD5, version 3) UUID, so the same
				// ANDROID_ID always maps to the same 36-character string.
				return UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
			}catch(UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		
		return  "";
	}
	
	
	private String getMacAddress() 
    {
        String strMacAddr = null;
        String macAddress = "";
        Process process = null;
        try 
        {
            // Reads the wlan0 address through a cat subprocess; the process is destroyed in the
            // finally block.
            process = Runtime.getRuntime().exec ("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream ());
            LineNumberReader input = new LineNumberReader(ir);
            // Stops after the first line that is not null, trimmed, or when readLine returns null
            // at the end of the stream.
            for (; null != macAddress; ) 
            {
                macAddress = input.readLine();
                if (null != macAddress) 
                {
                    strMacAddr = macAddress.trim();
                    break;
                }
            }
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
            Log.i("msg", "getMacAddress from wlan0, Exception ex == " + ex);
        }
        finally
        {
            // Ends the process and closes its streams.
            if (process != null)
                process.destroy();
        }
        
        // If wlan0 yields nothing, eth0 is read directly, upper-cased and cut to 17 characters. A
        // shorter content throws StringIndexOutOfBoundsException, which is not caught here and
        // ends in getPhoneMAC's catch as "".
        if(strMacAddr == null || "".equals(strMacAddr))
        {
        	try
        	{
        		return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        	}
        	catch(IOException e) 
        	{
        		e.printStackTrace();
        	}

        	// After an IOException the null is rejected by getPhoneMAC's check.
        	return null;
        }

        return strMacAddr;
    }

    private String loadFileAsString(String fileName) throws java.io.IOException 
    {
    	StringBuffer fileData = new StringBuffer(1000);
    	BufferedReader reader = new BufferedReader(new FileReader(fileName));
    	char[] buf = new char[1024];
    	int numRead = 0;
    	// Appends the whole file in chunks of up to 1024 chars until read returns -1.
    	while ((numRead = reader.read(buf)) != -1) 
    	{
    		fileData.append(new String(buf, 0, numRead));
    	}
    	reader.close();
    	return fileData.toString();
    }
}
