/*
 * Service request result, handing over a JSON object in both cases.
 */
package brasaria.android.callback;

import org.json.JSONObject;

public interface Brasaria_OpServiceCallBack {
	void Brasaria_Success(JSONObject json);

	void Brasaria_Fail(JSONObject json);
}
