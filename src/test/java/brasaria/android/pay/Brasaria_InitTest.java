/*
 * Checks that SDK init sends serviceId 1001 in the request's common block, takes the user URL from
 * the server's answer, and keeps the init data it received.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import brasaria.testsupport.SdkTestBase;

public class Brasaria_InitTest extends SdkTestBase {

	@Test
	public void initReachesTheServerAndTakesItsAddresses() throws Exception {
		initSdk();

		assertEquals("1001", backend.initRequests.get(0).getJSONObject("common").getString("serviceId"));
		assertEquals(backend.baseUrl(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		assertNotNull(Brasaria_Init_Data.getInstance().GetInitDataInfo());
	}
}
