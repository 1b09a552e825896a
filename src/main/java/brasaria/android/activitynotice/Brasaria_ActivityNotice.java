package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The activity notice: asks the notice server (noticeUrl of the init answer) whether there is a
 * notice the player has not seen, and shows the notice page. The newest notice the player has seen
 * is kept on the phone, one for each player.
 */
public class Brasaria_ActivityNotice {

	public interface ActivityNoticeListener {
		void Brasaria_NoNewNotice();

		void Brasaria_ExistNewNotice();
	}

	private static final String CHECK_PATH = "/activityNotice/isNotice.do";
	private static final String PAGE_PATH = "/activityNotice/page.do";
	private static final int INTERFACE_ID = 11;
	private static final String SEEN_KEY = "Brasaria_ActivityNotice_Seen_";

	private static Brasaria_ActivityNotice mNotice;
	/** The newest notice the server named at the last check. */
	private String mNoticeId;

	public static Brasaria_ActivityNotice getInstance() {
		if (mNotice == null) {
			mNotice = new Brasaria_ActivityNotice();
		}
		return mNotice;
	}

	private static String seenKey() {
		return SEEN_KEY + Brasaria_Entry_Model.getInstance().userInfo.getUserID();
	}

	/**
	 * Sends the player and the newest notice they have seen; the server answers with its newest
	 * notice and whether it is new to them. Without an answer there is no new notice.
	 */
	public void isNotice(final ActivityNoticeListener listener) {
		final Activity activity = Brasaria_Entry_Model.mActivity;
		final HashMap<String, String> options = new HashMap<String, String>();
		options.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		options.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		options.put("noticeId", PreferenceManager.getDefaultSharedPreferences(activity).getString(seenKey(), ""));
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean exist = false;
				try {
					String url = Brasaria_Entry_Model.getInstance().netInitData.getNoticeUrl() + CHECK_PATH;
					String res = new Brasaria_Go_Http(activity).Get_HttpString(url,
							Brasaria_Entry_Model.getInstance().getRequestParams(INTERFACE_ID, options), false, true,
							Brasaria_Statics.getHeader(), 0);
					JSONObject json = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey));
					if (json.getJSONObject("common").getInt("status") == 0) {
						mNoticeId = json.getJSONObject("options").getString("noticeId");
						exist = "1".equals(json.getJSONObject("options").optString("isNotice"));
					}
				} catch (Exception e) {
					Logs.e("info", "Brasaria_ActivityNotice isNotice e = " + e);
				}
				final boolean result = exist;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result) {
							listener.Brasaria_ExistNewNotice();
						} else {
							listener.Brasaria_NoNewNotice();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Shows the notice page; the notice named at the last check counts as seen from then on.
	 */
	public void openNotice() {
		Activity activity = Brasaria_Entry_Model.mActivity;
		new Brasaria_Authority_Webview(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show_webview(Brasaria_Entry_Model.getInstance().netInitData.getNoticeUrl() + PAGE_PATH);
		if (mNoticeId != null) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putString(seenKey(), mNoticeId);
			editor.commit();
		}
	}
}
