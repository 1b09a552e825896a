/*
 * Checks the string-dispatch entry points of Brasaria_Entry. Brasaria_Channel_Spreads takes an
 * action name with a JSON or plain argument and answers with a string, while
 * Brasaria_channelsDispatcher takes the action from a params map and answers through a callback.
 * The tests cover the device and app info answers, the HTTP timeout setter, and actions that have
 * no handler.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.testsupport.SdkTestBase;
import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_Channel_SpreadsTest extends SdkTestBase {

	@Test
	public void baseSpreadsAnswersTheDeviceInfo() throws Exception {
		initSdk();
		String answer = Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("getBaseDeviceInfo", "{}");

		// The answer is the JSON form of the phone info map that the SDK gathered at init.
		assertEquals(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"), new JSONObject(answer).getString("p_info_model"));
	}

	@Test
	public void httpTimeOutIsSetOnlyWhenNotNegative() throws Exception {
		initSdk();
		Brasaria_Entry entry = Brasaria_Entry.getInstance(activity);

		// A valid value answers "ok" and is stored in the static TimeOutForGame. "-1" answers
		// "fail" and leaves the earlier 20 in place.
		assertEquals("ok", entry.Brasaria_Channel_Spreads("setHttpTimeOut", "20"));
		assertEquals(20, Brasaria_Go_Http.TimeOutForGame);
		assertEquals("fail", entry.Brasaria_Channel_Spreads("setHttpTimeOut", "-1"));
		assertEquals(20, Brasaria_Go_Http.TimeOutForGame);
		// The static field outlives this test, so it is set back to 0.
		Brasaria_Go_Http.TimeOutForGame = 0;
	}

	@Test
	public void actionNoHandlerNamesAnswersAsUnknown() throws Exception {
		initSdk();
		Brasaria_Entry entry = Brasaria_Entry.getInstance(activity);

		// Both the one-argument form and the map form answer null for an action they do not
		// handle.
		assertNull(entry.Brasaria_Channel_Spreads("Login"));
		assertNull(entry.Brasaria_Channel_Spreads(new HashMap<String, Object>(), "appsflyer_Link_url"));
	}

	@Test
	public void dispatcherReportsTheActionsAnswer() throws Exception {
		initSdk();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "getBaseAppInfo");
		final String[] data = new String[1];
		Brasaria_Entry.getInstance(activity).Brasaria_channelsDispatcher(activity, params, new Brasaria_DispatcherCallBack() {
			@Override
			public void onFinished(String answer) {
				data[0] = answer;
			}
		});

		// The callback receives the app info as JSON, and its packageName matches the test
		// activity's package.
		assertEquals(activity.getPackageName(), new JSONObject(data[0]).getString("packageName"));
	}
}
