package brasaria.android.configure;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.testsupport.SdkTestBase;
import brasaria.testsupport.TestCallBackListener;

public class Brasaria_ConfigureTest extends SdkTestBase {

	private static final String SHIPPED = "{\"name\":\"shipped\",\"maxLevel\":50}\n";

	private Brasaria_Entry entry;

	/** The assets manager is made once for the app's run; each test here is a new run. */
	@Before
	public void newRun() throws Exception {
		Field manager = Brasaria_Configure_AssetsManager.class.getDeclaredField("mConfigureAssetsManager");
		manager.setAccessible(true);
		manager.set(null, null);
		entry = Brasaria_Entry.getInstance(activity);
	}

	@Test
	public void configFilesAreUpdatedFromTheServer() throws Exception {
		initSdk();
		waitFor(() -> entry.Brasaria_ReadFile("game.json").contains("\"server\"")
				&& entry.Brasaria_ReadFile("lang/zh.json").contains("ni hao"));

		assertEquals(activity.getFilesDir() + "/configure/game.json", entry.Brasaria_GetFilePath("game.json"));
	}

	@Test
	public void shippedFileIsReadWhileTheServerIsDown() throws Exception {
		backend.stop();
		final boolean[] failed = new boolean[1];
		entry.Brasaria_Init("1", "2.0", "2.1", new TestCallBackListener() {
			@Override
			public void Brasaria_InitFail(int code) {
				failed[0] = true;
			}
		});
		waitFor(() -> failed[0]);
		assertEquals("configure/game.json", entry.Brasaria_GetFilePath("game.json"));
		assertEquals(SHIPPED, entry.Brasaria_ReadFile("game.json"));

		// Init is answered but the config server fails: the shipped file is copied and stays.
		restartBackend();
		final int[] asked = new int[1];
		backend.route("/configure/version.do", request -> {
			asked[0]++;
			throw new IllegalStateException("config server down");
		});
		initSdk();
		waitFor(() -> asked[0] > 0);
		assertEquals(activity.getFilesDir() + "/configure/game.json", entry.Brasaria_GetFilePath("game.json"));
		assertEquals(SHIPPED, entry.Brasaria_ReadFile("game.json"));
	}
}
