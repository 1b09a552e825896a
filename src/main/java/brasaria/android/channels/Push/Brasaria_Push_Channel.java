/*
 * Push channel that, on Init, stores the context and the push service's device token and registers
 * a message listener. Each received or opened message sends a push log through
 * Brasaria_Push_Statics with its status, orderType and orderInfo values and the current
 * do-not-disturb flag. Channel_Spreads updates that flag when the map carries avoid_disturbing.
 */
package brasaria.android.channels.Push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import brasaria.android.push.Brasaria_Base_Push;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.logs.Logs;
import pushservice.PushService;

/**
 * The SDK's own push channel: takes this device's token from the push service and reports each
 * message that arrives or that the player opens.
 */
public class Brasaria_Push_Channel extends Brasaria_Base_Push {
	private static final String Log_Tag = "our_push";

	private Context mContext;
	private String mToken;
	/** The game's do-not-disturb setting, reported with each message. */
	private String mAvoidDisturbing = "0";

	@Override
	public void Init(Context context) {
		mContext = context;
		PushService service = PushService.getInstance(context);
		// The token is read once here; getPushToken returns this copy, which is null before Init.
		mToken = service.getToken();
		Logs.i(Log_Tag, "Brasaria_Push_Channel token = " + mToken);
		service.setMessageListener(new PushService.MessageListener() {
			@Override
			public void onMessageReceived(String messageId, Map<String, String> data) {
				sendLog(Brasaria_Push_Statics.PushLogType_push, messageId, data);
			}

			@Override
			public void onMessageOpened(String messageId, Map<String, String> data) {
				sendLog(Brasaria_Push_Statics.PushLogType_click, messageId, data);
			}
		});
	}

	/**
	 * A key missing from data gives null, which goes to getHeaderValue as is.
	 */
	private void sendLog(int type, String messageId, Map<String, String> data) {
		Brasaria_Push_Statics.SendPushLog(mContext, type, Brasaria_Push_Statics.PushChannelID_Brasaria, messageId,
				Brasaria_Push_Statics.getHeaderValue(data.get("status")),
				Brasaria_Push_Statics.getHeaderValue(data.get("orderType")),
				Brasaria_Push_Statics.getHeaderValue(data.get("orderInfo")), mAvoidDisturbing);
	}

	@Override
	public String getPushToken() {
		return mToken;
	}

	@Override
	public void Channel_Spreads(HashMap<String, Object> Map_Values) {
		if (Map_Values.containsKey("avoid_disturbing")) {
			// String.valueOf turns any value into text, so a null entry stores the string "null".
			mAvoidDisturbing = String.valueOf(Map_Values.get("avoid_disturbing"));
		}
	}
}
