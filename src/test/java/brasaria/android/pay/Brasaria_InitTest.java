package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.testsupport.SdkTestBase;
import brasaria.testsupport.TestCallBackListener;

public class Brasaria_InitTest extends SdkTestBase {

	/** The init result the listener got: "success", or "fail <code>". */
	private String result;

	private final Brasaria_CallBackListener listener = new TestCallBackListener() {
		@Override
		public void Brasaria_InitSuccess() {
			result = "success";
		}

		@Override
		public void Brasaria_InitFail(int code) {
			result = "fail " + code;
		}
	};

	@Test
	public void initReachesTheServerAndTakesItsAddresses() throws Exception {
		Brasaria_Entry.getInstance(activity).Brasaria_Init("1", "2.0", "2.1", listener);
		waitFor(() -> result != null);

		assertEquals("success", result);
		assertEquals("1001", backend.initRequests.get(0).getJSONObject("common").getString("serviceId"));
		assertEquals(backend.baseUrl(), Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		assertNotNull(Brasaria_Init_Data.getInstance().GetInitDataInfo());
	}

	@Test
	public void initFailsWhenNoServerAnswers() throws Exception {
		backend.stop();
		Brasaria_Entry.getInstance(activity).Brasaria_Init("1", "2.0", "2.1", listener);
		waitFor(() -> result != null);

		assertEquals("fail " + Brasaria_Entry.INIT_FAIL_NO_SERVER, result);
		restartBackend();
	}
}
