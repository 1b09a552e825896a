package brasaria.android.servicecode.entry;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The service code: what the game hands its own server (as service_code beside the login data) so
 * that server can have the SDK's servers vouch for the logged-in player. It is the player's id and
 * token and the access asked for, DES-encrypted with the key of the SDK's servers.
 */
public class Brasaria_ServiceCode_Entry {

	private static Brasaria_ServiceCode_Entry mEntry;

	public static Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		if (mEntry == null) {
			mEntry = new Brasaria_ServiceCode_Entry();
		}
		return mEntry;
	}

	/**
	 * The service code for access; "" while no player is logged in.
	 */
	public String Brasaria_getServiceCode(String access) {
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		if (Brasaria_Statics.IsNull(user.getUserID()) || Brasaria_Statics.IsNull(user.getUserToken())) {
			return "";
		}
		try {
			JSONObject json = new JSONObject();
			json.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			json.put("userId", user.getUserID());
			json.put("tokenId", user.getUserToken());
			json.put("access", Brasaria_Statics.getNotNull(access));
			return DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey);
		} catch (Exception e) {
			Logs.e("info", "Brasaria_getServiceCode e = " + e);
			return "";
		}
	}
}
