package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Guest login by this device's id (interface 2002); success hands the token and the whole login
 * answer.
 */
public class Brasaria_Account_Net_NewQuickLogin extends Brasaria_Account_BaseNet {

	public Brasaria_Account_Net_NewQuickLogin(Context context, Account_Net_callback callback) {
		super(context, callback);
	}

	public void Login() {
		JSONObject body = new JSONObject();
		try {
			body.put("interfaceId", "2002");
			body.put("userInfo", new JSONObject().put("deviceUniqueID", Brasaria_Statics.mMapPhoneInfo.get("p_info_udid")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		execute(body, "tokenId");
	}
}
