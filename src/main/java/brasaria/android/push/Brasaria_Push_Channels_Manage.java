/*
 * Loads one push-channel implementation by reflection and forwards Activity lifecycle and other
 * calls to it. init asks a fixed channel info class for a package name and a class name, joins
 * them, creates that class as a Brasaria_Base_Push, and calls its Init with the context. The
 * instance lives in a static field that every caller of the singleton shares. Each forwarding
 * method logs and returns without effect while that field is null, so calls made before init, or
 * after a failed init, do nothing.
 */
package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Channels_Manage {
	private static final String Log_Tag ="our_push";
	private static final String Log_MSG="Brasaria_Push_Channels_Manage >> ";
	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static Brasaria_Push_Channels_Manage mInstance;
	/**
	 * Static and replaced on each init, so every forwarder targets whichever channel the most
	 * recent init loaded.
	 */
	private static Brasaria_Base_Push mPush_Base;
	private Brasaria_Push_Channels_Manage(){}

	/**
	 * Double-checked lazy creation with the lock taken on Ourplam_Push_Entry.class; only the first
	 * caller that finds mInstance null inside the lock builds the object.
	 */
	public static Brasaria_Push_Channels_Manage getInstance() {
		if (mInstance == null) {
			synchronized (Ourplam_Push_Entry.class) {
				if (mInstance == null) {
					mInstance = new Brasaria_Push_Channels_Manage();
				}
			}
		}

		return mInstance;
	}
	public Brasaria_Base_Push getPush_Base() {
		return mPush_Base;
	}
	public void init(Context context){
		// Clearing first means a failed reload does not keep an earlier channel, and every
		// forwarder then becomes a no-op.
		mPush_Base=null;
		try {
			Logs.i(Log_Tag, Log_MSG + "   init+++++++++++++++++++++++++++++");
			if (init_BaseClass()==1) {
				return;
			}
			if (mPush_Base!=null) {
				mPush_Base.Init(context);
			}			
		} catch (ClassNotFoundException e) {
			Logs.i(Log_Tag, Log_MSG + "ClassNotFoundException, e = "+e);
		} catch (IllegalAccessException e) {
			Logs.i(Log_Tag, Log_MSG + "IllegalAccessException, e = "+e);
		} catch (InstantiationException e) {
			Logs.i(Log_Tag, Log_MSG + "InstantiationException, e = "+e);
		}
	}
	/**
	 * Reads the channel implementation's package and class name from the channel info class
	 * and instantiates it by reflection.
	 */
	private int init_BaseClass() throws IllegalAccessException, InstantiationException, ClassNotFoundException  {
		// If the info class is absent, ClassNotFoundException propagates to init, which logs it
		// and leaves no channel loaded.
		Class<?> infoClass = Class.forName("brasaria.android.channels.Push.Info.Brasaria_Channels_Info");
		Method packageNameMethod;
		Method classNameMethod;
		String packageName = null;
		String className = null;
		try {
			packageNameMethod = infoClass.getDeclaredMethod("getPackageName");
			classNameMethod = infoClass.getDeclaredMethod("getClassName");
			// Each getter runs on its own fresh instance of the info class, so newInstance needs
			// an accessible no-argument constructor.
			packageName = (String)packageNameMethod.invoke(infoClass.newInstance());
			className = (String)classNameMethod.invoke(infoClass.newInstance());
			Logs.i(Log_Tag, Log_MSG + "  channels packageName = "+packageName+" ,className = "+className);
		} catch (SecurityException e) {
			Logs.i(Log_Tag, Log_MSG + "  SecurityException e = "+e);
		} catch (NoSuchMethodException e) {
			Logs.i(Log_Tag, Log_MSG + "  NoSuchMethodException e = "+e);
		} catch (IllegalArgumentException e) {
			Logs.i(Log_Tag, Log_MSG + "  IllegalArgumentException e = "+e);
		} catch (InvocationTargetException e) {
			Logs.i(Log_Tag, Log_MSG + "  InvocationTargetException e = "+e);
		}
		// If either lookup failed or gave an empty name, the method returns with mPush_Base still
		// null.
		if (Brasaria_Statics.IsNull(packageName) || Brasaria_Statics.IsNull(className)) {
			return 0;
		}
		// Example: package "com.example.push" and class "Impl" load "com.example.push.Impl". A
		// class that is not a Brasaria_Base_Push makes the cast throw ClassCastException, which
		// init does not catch.
		Class<?> channelClass = Class.forName(packageName+"."+className);
		mPush_Base = (Brasaria_Base_Push) channelClass.newInstance();
		return 0;
	}
	/**
	 * void Destroyed()  销毁方法 
	 */
	public void  Destroyed() {
		// Same guard as every forwarder below: with no channel loaded, the call is logged and
		// dropped.
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->Destroyed() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.Destroyed();
	}
	//屏幕改变
	public void ConfigurationChanged(Configuration newConfig) {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->ConfigurationChanged(Configuration newConfig) mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onConfigurationChanged(newConfig);
	}
	public void onCreate(Bundle savedInstanceState) {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onStart() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onCreate(savedInstanceState);
	}
	public void onStart() {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onStart() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onStart();
	}
	public void onResume() {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onResume() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onResume();
	}
	public void onPause() {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onPause() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onPause();
	}
	public void onStop() {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onStop() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onStop();
	}
	public void onRestart() {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onRestart() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onRestart();
	}
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onActivityResultBrasariaPay() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}
	public void onNewIntent(Intent intent) {
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->onNewIntent() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.onNewIntent(intent); 
	}
	/**
	 * 推广方法
	 */
	public void Channel_Spreads(HashMap<String, Object>Map_Values) {
		// The map goes to the channel as is; which keys matter depends on the loaded
		// implementation.
		if (mPush_Base==null) {
			Logs.i(Log_Tag, Log_MSG + "--->Channel_Spreads() mPush_Base is NULL!!!");
			return;
		}
		mPush_Base.Channel_Spreads(Map_Values);
	}

}
