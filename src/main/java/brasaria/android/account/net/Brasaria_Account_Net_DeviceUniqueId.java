package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user centre for this device's unique id (interface 0041); success hands the id in the
 * first argument.
 */
public class Brasaria_Account_Net_DeviceUniqueId extends Brasaria_Account_BaseNet {

	public Brasaria_Account_Net_DeviceUniqueId(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void GetDeviceUniqueId() {
		JSONObject body = new JSONObject();
		try {
			body.put("interfaceId", "0041");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		execute(body, "deviceUniqueId");
	}
}
