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

	@Test
	public void initFailsWhenNoServerAnswers() throws Exception {
		backend.stop();
		Brasaria_Entry.getInstance(activity).Brasaria_Init("1", "2.0", "2.1", listener);
		waitFor(() -> !listener.results.isEmpty());

		assertEquals("InitFail " + Brasaria_Entry.INIT_FAIL_NO_SERVER, listener.results.get(0));
		restartBackend();
	}
}
