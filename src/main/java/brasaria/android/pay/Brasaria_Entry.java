package brasaria.android.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.configure.Brasaria_Configure_AssetsManager;
import brasaria.android.configure.Brasaria_FileUtils;
import brasaria.android.info.GameInfo;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_WebView_Dialog;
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
				startConfigure();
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

	/** The config files: shipped in assets under this folder, their updated copies under the app's files. */
	private static final String CONFIGURE_ASSET_DIR = "configure";
	private static final String CONFIGURE_DATA_DIR = "configure";
	private static final String CONFIGURE_TEMP_DIR = "configure_temp";
	/** How long a diagnosis waits for each target to take a connection, in ms. */
	private static final int DIAGNOSIS_TIMEOUT = 5000;

	public void Brasaria_ActivityNoticeisNotice(Brasaria_ActivityNotice.ActivityNoticeListener listener) {
		Brasaria_ActivityNotice.getInstance().isNotice(listener);
	}

	public void Brasaria_OpenActivityNoticeWebView() {
		Brasaria_ActivityNotice.getInstance().openNotice();
	}

	public void Brasaria_OpenSpecificWebView(String url) {
		new Brasaria_WebView_Dialog(Brasaria_Entry_Model.mActivity).show_webview(url);
	}

	/** Starts the config files' update when the init answer names a config server. */
	private void startConfigure() {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getConfigureUrl();
		if (Brasaria_Statics.IsNull(url)) {
			return;
		}
		Brasaria_Configure_AssetsManager.getInstance(Brasaria_Entry_Model.mActivity, url, CONFIGURE_DATA_DIR,
				CONFIGURE_TEMP_DIR, CONFIGURE_ASSET_DIR, new Brasaria_Configure_AssetsManager.AssetsManagerListener() {
					@Override
					public void onDataUpdateStatus(String name, boolean sucess) {
						Logs.i("info", "configure onDataUpdateStatus " + name + " " + sucess);
					}

					@Override
					public void onErrorDataReady(String error) {
						Logs.i("info", "configure onErrorDataReady " + error);
					}

					@Override
					public void onGetConfigStatus(boolean success) {
						Logs.i("info", "configure onGetConfigStatus " + success);
					}
				});
	}

	/**
	 * Where the config file filePath (relative to the config folder) lies: the absolute path of its
	 * copy under the app's files, else its path in assets.
	 */
	public String Brasaria_GetFilePath(String filePath) {
		File file = new File(Brasaria_Entry_Model.mActivity.getFilesDir(), CONFIGURE_DATA_DIR + "/" + filePath);
		if (file.isFile()) {
			return file.getAbsolutePath();
		}
		return CONFIGURE_ASSET_DIR + "/" + filePath;
	}

	/** The content of the config file filePath where Brasaria_GetFilePath finds it; "" when it is in neither place. */
	public String Brasaria_ReadFile(String filePath) {
		String path = Brasaria_GetFilePath(filePath);
		try {
			InputStream in = new File(path).isAbsolute() ? new FileInputStream(path)
					: Brasaria_Entry_Model.mActivity.getAssets().open(path);
			return new String(Brasaria_FileUtils.read(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logs.e("info", "Brasaria_ReadFile " + path + " e = " + e);
			return "";
		}
	}

	/**
	 * Checks each target of checkTargetArray, a JSON array of "host[:port]" or URLs (port 80 when
	 * none is named, a URL's scheme port), by opening a TCP connection to it, and reports the
	 * results as one SDK event "NetworkDiagnosis" with extParams and isNetworkDiagnosis.
	 */
	public void Brasaria_NetworkDiagnosis(final String checkTargetArray, final String extParams, final String isNetworkDiagnosis) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray targets = new JSONArray(checkTargetArray);
					JSONArray results = new JSONArray();
					for (int i = 0; i < targets.length(); i++) {
						results.put(checkTarget(targets.getString(i)));
					}
					JSONObject params = new JSONObject();
					params.put("results", results);
					params.put("extParams", Brasaria_Statics.getNotNull(extParams));
					params.put("isNetworkDiagnosis", Brasaria_Statics.getNotNull(isNetworkDiagnosis));
					HashMap<String, Object> extras = new HashMap<String, Object>();
					extras.put("eventKey", "NetworkDiagnosis");
					extras.put("eventParams", params.toString());
					Brasaria_SendGameInfoLog("118", "sdk-act", extras);
				} catch (Exception e) {
					Logs.e("info", "Brasaria_NetworkDiagnosis e = " + e);
				}
			}
		}).start();
	}

	/** {target, ip, port, reachable "1"/"0", costTime (ms), errorMsg} of one target. */
	private static JSONObject checkTarget(String target) throws Exception {
		JSONObject result = new JSONObject();
		result.put("target", target);
		long start = System.currentTimeMillis();
		Socket socket = new Socket();
		try {
			URL url = new URL(target.contains("://") ? target : "http://" + target);
			InetAddress address = InetAddress.getByName(url.getHost());
			int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
			result.put("ip", address.getHostAddress());
			result.put("port", port);
			socket.connect(new InetSocketAddress(address, port), DIAGNOSIS_TIMEOUT);
			result.put("reachable", "1");
		} catch (Exception e) {
			result.put("reachable", "0");
			result.put("errorMsg", e.toString());
		} finally {
			socket.close();
		}
		result.put("costTime", System.currentTimeMillis() - start);
		return result;
	}
}
