/*
 * Checks how game and push logs reach the statistics server. A game event is posted directly, and
 * a log sent while the server is down goes out with the next heartbeat. Push logs stored in the
 * local statistics database are removed once the server accepts them. received and log look logs
 * up on the backend by key.
 */
package brasaria.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.testsupport.SdkTestBase;

public class Brasaria_StatisticsTest extends SdkTestBase {

	private boolean received(String key) {
		return log(key) != null;
	}

	/**
	 * eventParams is passed as a JSON string, and the sent log comes back with launchUUID added to
	 * it.
	 */
	private static HashMap<String, Object> event(String name) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("eventKey", name);
		map.put("eventParams", "{\"level\":\"3\"}");
		return map;
	}

	@Test
	public void gameLogIsPosted() throws Exception {
		initSdk();
		Brasaria_Entry.getInstance(activity).Brasaria_SendGameInfoLog("118", "sdk-act", event("Posted"));
		waitFor(() -> received("sdk-act"));

		JSONObject val = new JSONObject(log("sdk-act").getString("val"));
		assertEquals("Posted", val.getString("eventKey"));
		assertTrue(val.getJSONObject("eventParams").has("launchUUID"));
	}

	@Test
	public void gameLogSentWhileTheServerIsDownGoesWithTheNextHeartbeat() throws Exception {
		initSdk();
		backend.stop();
		Brasaria_Entry.getInstance(activity).Brasaria_SendGameInfoLog("118", "sdk-late", event("Late"));
		// The pause lets the send fail while the server is still down, before it comes back.
		Thread.sleep(1000);
		restartBackend();

		// The heartbeat is fired by hand, and the log that failed earlier goes out with it.
		Brasaria_Statistics_Entry.getInstance().sendHeartBeatLog();
		waitFor(() -> received("sdk-late"));
		assertTrue(received("heartbeat"));
	}

	@Test
	public void storedLogIsRemovedOnceAcceptedAndKeptWhileTheServerIsDown() throws Exception {
		initSdk();
		backend.stop();
		Brasaria_Push_Statics.SendPushLog(activity, Brasaria_Push_Statics.PushLogType_push, "c", "m1", "1", "", "", "0");
		// queryStatisticsInfo answers null when nothing is stored. While the server is down the
		// push log lands in the database, and column 2 of its first row holds the key "msg-push".
		waitFor(() -> Brasaria_StatisticsDb_Option.queryStatisticsInfo(activity, "0") != null);
		assertEquals("msg-push", Brasaria_StatisticsDb_Option.queryStatisticsInfo(activity, "0")[0][2]);

		restartBackend();
		Brasaria_Push_Statics.SendPushLog(activity, Brasaria_Push_Statics.PushLogType_click, "c", "m1", "1", "", "", "0");
		waitFor(() -> received("msg-click"));
		// Once the server is back, the next send also delivers the stored log, and both queries
		// then answer null.
		waitFor(() -> Brasaria_StatisticsDb_Option.queryStatisticsInfo(activity, "0") == null
				&& Brasaria_StatisticsDb_Option.queryStatisticsInfo(activity, "1") == null);
		assertTrue(received("msg-push"));
	}
}
