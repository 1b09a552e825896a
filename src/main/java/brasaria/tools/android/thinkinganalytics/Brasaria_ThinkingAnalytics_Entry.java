package brasaria.tools.android.thinkinganalytics;

import android.content.Context;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * The game's events to the ThinkingData analytics SDK, on the app id and server in the resources
 * (brasaria_ta_app_id, brasaria_ta_server_url).
 */
public class Brasaria_ThinkingAnalytics_Entry {

	private static ThinkingAnalyticsSDK mSDK;

	public static synchronized ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
		if (mSDK == null) {
			Context context = Brasaria_Entry_Model.mActivity;
			mSDK = ThinkingAnalyticsSDK.sharedInstance(context, Brasaria_GetResId.GetString(context, "brasaria_ta_app_id"),
					Brasaria_GetResId.GetString(context, "brasaria_ta_server_url"));
		}
		return mSDK;
	}

	public static void track(String event, JSONObject properties) {
		getThinkingAnalyticsSDK().track(event, properties);
	}

	public static void login(String accountId) {
		getThinkingAnalyticsSDK().login(accountId);
	}

	public static void logout() {
		getThinkingAnalyticsSDK().logout();
	}

	public static void timeEventStart(String event) {
		getThinkingAnalyticsSDK().timeEvent(event);
	}

	/** Sends the event started by timeEventStart, with the time since then. */
	public static void timeEventEnd(String event, JSONObject properties) {
		getThinkingAnalyticsSDK().track(event, properties);
	}
}
