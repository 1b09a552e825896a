/*
 * Checks Brasaria_getServiceCode. With no player logged in it answers an empty string. Otherwise
 * it answers a string that, once DES-decrypted with Brasaria_Statics.SecretKey, is JSON naming the
 * player's id and current token, the access passed in, and service id 1001.
 */
package brasaria.android.servicecode.entry;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.testsupport.SdkTestBase;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_ServiceCode_EntryTest extends SdkTestBase {

	@Test
	public void serviceCodeVouchesForTheLoggedInPlayer() throws Exception {
		initSdk();
		Brasaria_Entry.getInstance(activity).Brasaria_Logout();
		Brasaria_ServiceCode_Entry codes = Brasaria_ServiceCode_Entry.getInstance(activity);
		assertEquals("", codes.Brasaria_getServiceCode("forum"));

		String userId = logIn();
		JSONObject code = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(
				codes.Brasaria_getServiceCode("forum"), Brasaria_Statics.SecretKey));
		assertEquals(userId, code.getString("userId"));
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), code.getString("tokenId"));
		assertEquals("forum", code.getString("access"));
		assertEquals("1001", code.getString("serviceId"));
	}
}
