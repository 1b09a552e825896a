package brasaria.android.servicecode.entry;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.testsupport.SdkTestBase;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_ServiceCode_EntryTest extends SdkTestBase {

	@After
	public void logOut() {
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
	}

	@Test
	public void serviceCodeVouchesForTheLoggedInPlayer() throws Exception {
		initSdk();
		Brasaria_ServiceCode_Entry codes = Brasaria_ServiceCode_Entry.getInstance(activity);
		assertEquals("", codes.Brasaria_getServiceCode("forum"));

		// Login is another part's work: a logged-in player is stood for by setting the SDK's user.
		Brasaria_Entry_Model.getInstance().userInfo.setUserID("u1");
		Brasaria_Entry_Model.getInstance().userInfo.setUserToken("t1");
		JSONObject code = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(
				codes.Brasaria_getServiceCode("forum"), Brasaria_Statics.SecretKey));
		assertEquals("u1", code.getString("userId"));
		assertEquals("t1", code.getString("tokenId"));
		assertEquals("forum", code.getString("access"));
		assertEquals("1001", code.getString("serviceId"));
	}
}
