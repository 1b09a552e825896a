/*
 * Checks the push integration. The push service's token reaches the callback given to
 * Brasaria_GetPushToken, and delivered and opened messages are sent as msg-push and msg-click
 * statistics logs. Those logs carry the message id, the message data, the avoid_disturbing setting
 * the game passed in, and the SDK's push channel id.
 */
package brasaria.android.push;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.testsupport.SdkTestBase;
import pushservice.PushService;

public class Brasaria_PushTest extends SdkTestBase {

	@Test
	public void pushTokenReachesTheCallback() throws Exception {
		initSdk();
		final String[] result = new String[1];
		Brasaria_Entry.getInstance(activity).Brasaria_GetPushToken(new Brasaria_PushCallBack() {
			@Override
			public void Fail(String msg) {
				result[0] = "fail " + msg;
			}

			@Override
			public void Success(String value) {
				result[0] = value;
			}
		});

		// Success must hand over the same token the push service holds; the Fail path would store
		// a "fail ..." string and break the match.
		assertEquals(PushService.getInstance(activity).getToken(), result[0]);
	}

	@Test
	public void receivedAndOpenedMessagesAreLoggedWithTheGamesSetting() throws Exception {
		initSdk();
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put("avoid_disturbing", "1");
		// The setting passed here is copied into later push logs, as the msg-push assertions show.
		Brasaria_Entry.getInstance(activity).Brasaria_PushChannel_Spreads(settings);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("orderType", "url");
		PushService.getInstance(activity).deliver("m7", data);
		// Each log is awaited before the next step, so both are present when they are read.
		waitForSent("msg-push");
		PushService.getInstance(activity).open("m7", data);
		waitForSent("msg-click");

		JSONObject push = new JSONObject(log("msg-push").getString("val"));
		assertEquals("m7", push.getString("messageid"));
		assertEquals("url", push.getString("orderType"));
		assertEquals("1", push.getString("avoid_disturbing"));
		assertEquals(Brasaria_Push_Statics.PushChannelID_Brasaria, push.getString("pushChannelID"));
		assertEquals("m7", new JSONObject(log("msg-click").getString("val")).getString("messageid"));
	}
}
