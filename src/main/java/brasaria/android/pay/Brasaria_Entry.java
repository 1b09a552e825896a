package brasaria.android.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.info.GameInfo;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry: what the game asks of it through Brasaria_GameEntry.
 */
public class Brasaria_Entry {

	/** How the login now under way was started (1: a third-party login button). */
	public static int LoginFlag = 0;
	/** The code with which init fails when no init server answers. */
	public static final int INIT_FAIL_NO_SERVER = -2;

	private static Brasaria_Entry mEntry;
	public Brasaria_JNI brasaria_jni = new Brasaria_JNI();
	private Brasaria_CallBackListener mCallBackListener;
	/** Sends the game's own logs; once it has sent one, it keeps unsent ones in memory. */
	private final Brasaria_Statistics_Entry mGameLog = new Brasaria_Statistics_Entry();

	public static Brasaria_Entry getInstance(Activity activity) {
		if (mEntry == null) {
			mEntry = new Brasaria_Entry();
			if (activity != null) {
				Brasaria_Entry_Model.mActivity = activity;
			}
			Brasaria_Entry_Model.getInstance().readLocalInitData(Brasaria_Entry_Model.mActivity);
			Brasaria_Push_Statics.initMapPhoneInfo(Brasaria_Entry_Model.mActivity);
		}
		return mEntry;
	}

	public Brasaria_CallBackListener getCallBackListener() {
		return mCallBackListener;
	}

	public void SetLogs(boolean open) {
		Logs.isOpen = open;
	}

	public void SetDebug(boolean debug) {
		Logs.isOpen = debug;
	}

	/**
	 * Asks the init servers for the SDK's settings; the result reaches the listener, which also
	 * receives every later result.
	 */
	public void Brasaria_Init(String gameType, String gameVer, String gameResVer, Brasaria_CallBackListener listener) {
		mCallBackListener = listener;
		GameInfo gameInfo = new GameInfo();
		gameInfo.setGameVersion(gameVer);
		gameInfo.setGameResVersion(gameResVer);
		Brasaria_Entry_Model.getInstance().mGameInfo = gameInfo;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity).edit();
		editor.putString("game_version", gameVer);
		editor.putString("gameres_version", gameResVer);
		editor.commit();

		Brasaria_Init_Data.getInstance().startInitCountDown();
		Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
		new Brasaria_Init_Net(new Brasaria_Init_Net.Init_Net_callback() {
			@Override
			public void InitSuccess(int flag) {
				Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl);
				mCallBackListener.Brasaria_InitSuccess();
			}

			@Override
			public void InitFail(int flag) {
				mCallBackListener.Brasaria_InitFail(INIT_FAIL_NO_SERVER);
			}
		}).start(Brasaria_Init_Net.INIT_NET_INIT);
	}

	public void Brasaria_SendGameInfoLog(String logId, String key, HashMap<String, Object> map) {
		mGameLog.sendGameInfoLog(logId, key, map);
	}

	public void Brasaria_SendAnalyticsInfoLog(String key, HashMap<String, Object> map) {
		mGameLog.sendGameInfoLog("115", key, map);
	}

	public void Brasaria_SetSpecAttr(HashMap<String, String> attr) {
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(attr);
	}

	public void Brasaria_CleanSpecAttr() {
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}
}
