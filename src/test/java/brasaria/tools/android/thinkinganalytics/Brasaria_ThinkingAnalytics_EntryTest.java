/*
 * Checks that a timed event carries its length: after a login and a timer start, the test advances
 * the main looper's clock, ends the timer, and reads the last event kept by the object that
 * getThinkingAnalyticsSDK returns.
 */
package brasaria.tools.android.thinkinganalytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.testsupport.SdkTestBase;

public class Brasaria_ThinkingAnalytics_EntryTest extends SdkTestBase {

	/** Calls a static method of the entry as Brasaria_GameEntry does: found by reflection. */
	private static void call(String name, Class<?>[] types, Object... args) throws Exception {
		// Looks the method up by its exact parameter types and invokes it with a null receiver, so
		// only a static method with that signature can be called.
		Class.forName("brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry")
				.getDeclaredMethod(name, types).invoke(null, args);
	}

	@Test
	public void timedEventRecordsItsDuration() throws Exception {
		call("login", new Class<?>[] { String.class }, "acc-9");
		call("timeEventStart", new Class<?>[] { String.class }, "level");
		// The 3500 ms that the paused clock is advanced is the only time between start and end, so
		// the test expects a #duration of 3.5 seconds, within 0.001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		call("timeEventEnd", new Class<?>[] { String.class, JSONObject.class }, "level", new JSONObject("{\"mode\":\"pvp\"}"));

		List<JSONObject> events = Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().events;
		JSONObject event = events.get(events.size() - 1);
		assertEquals("level", event.getString("#event_name"));
		assertEquals("acc-9", event.getString("#account_id"));
		assertEquals("pvp", event.getJSONObject("properties").getString("mode"));
		assertEquals(3.5, event.getJSONObject("properties").getDouble("#duration"), 0.001);
	}
}
