/*
 * Checks Brasaria_NetworkDiagnosis, which is given a JSON array of targets plus extra params,
 * checks each target, and reports the results as a NetworkDiagnosis event to the statistics
 * server. The test finds that event by scanning the logs the backend received.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import brasaria.testsupport.SdkTestBase;

public class Brasaria_NetworkDiagnosisTest extends SdkTestBase {

	/** The eventParams of the NetworkDiagnosis event the statistics server got, or null. */
	private JSONObject diagnosis() throws Exception {
		// The backend appends logs while the test reads them, so iteration holds the list's lock.
		synchronized (backend.statisticsLogs) {
			for (JSONObject log : backend.statisticsLogs) {
				// Each log's val is itself a JSON string, so it is parsed again to reach eventKey.
				JSONObject val = new JSONObject(log.getString("val"));
				if ("NetworkDiagnosis".equals(val.optString("eventKey"))) {
					return val.getJSONObject("eventParams");
				}
			}
		}
		return null;
	}

	/**
	 * A parse error counts as not yet reported, so waitFor keeps polling instead of failing.
	 */
	private boolean reported() {
		try {
			return diagnosis() != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void eachTargetIsCheckedAndReported() throws Exception {
		initSdk();
		// The backend on loopback, and a closed loopback port.
		Brasaria_Entry.getInstance(activity).Brasaria_NetworkDiagnosis(
				"[\"" + backend.baseUrl().substring("http://".length()) + "\",\"http://127.0.0.1:1/\"]", "{\"scene\":\"login\"}", "1");
		// The first target is a bare host and port with no scheme; the second is a URL to port 1,
		// where nothing listens. Results come back in the same order, reachable "1" then "0", and
		// the second reports port 1 taken from its URL.
		waitFor(this::reported);

		JSONObject params = diagnosis();
		JSONArray results = params.getJSONArray("results");
		assertEquals("1", results.getJSONObject(0).getString("reachable"));
		assertEquals("0", results.getJSONObject(1).getString("reachable"));
		assertEquals(1, results.getJSONObject(1).getInt("port"));
		assertEquals("{\"scene\":\"login\"}", params.getString("extParams"));
	}
}
