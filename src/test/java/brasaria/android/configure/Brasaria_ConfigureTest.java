/*
 * Tests of the config files: the update from the server, the fallback to the shipped asset, a
 * failed or mismatched download, and unzipping. The asset manager is a process-wide singleton, so
 * @Before clears it by reflection to give each test a new one. Brasaria_GetFilePath tells where a
 * file is read from: a relative asset path while nothing has been copied, and a path under
 * getFilesDir once the files are in the app's storage.
 */
package brasaria.android.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.testsupport.SdkTestBase;
import brasaria.testsupport.TestCallBackListener;

public class Brasaria_ConfigureTest extends SdkTestBase {

	/**
	 * The game.json text the tests expect from the shipped assets, when no server copy has
	 * replaced it.
	 */
	private static final String SHIPPED = "{\"name\":\"shipped\",\"maxLevel\":50}\n";

	private Brasaria_Entry entry;

	/** The assets manager is made once for the app's run; each test here is a new run. */
	@Before
	public void newRun() throws Exception {
		// Setting the static field to null makes the next getInstance build a new manager and run
		// its update again.
		Field manager = Brasaria_Configure_AssetsManager.class.getDeclaredField("mConfigureAssetsManager");
		manager.setAccessible(true);
		manager.set(null, null);
		entry = Brasaria_Entry.getInstance(activity);
	}

	@Test
	public void configFilesAreUpdatedFromTheServer() throws Exception {
		initSdk();
		// Waits until both server files have replaced or joined the shipped ones.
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
		// Init failed and nothing was copied, so the path is still the relative asset path.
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
		// The file now lives under getFilesDir, but its content is the shipped text, because the
		// version request failed before any download.
		assertEquals(activity.getFilesDir() + "/configure/game.json", entry.Brasaria_GetFilePath("game.json"));
		assertEquals(SHIPPED, entry.Brasaria_ReadFile("game.json"));
	}

	@Test
	public void updateEndsOnceAndKeepsFilesWhenDownloadsFailOrDoNotMatch() throws Exception {
		// main.cnf names two assets: game.json is not served, lang.zip comes with other content
		String files = backend.baseUrl() + "/testfiles/";
		// The version answer points at main.cnf under /testfiles/. main.cnf names two assets whose
		// hashes neither download can match: one is not served, and the zip has other content.
		backend.route("/configure/version.do", request -> new JSONObject().put("errorCode", "0")
				.put("data", new JSONObject().put("lowVerData", new JSONObject().put("idx", "main.cnf")
						.put("version", "test-1").put("url", files))).toString());
		backend.route("/testfiles/main.cnf", request -> "{\"version\":\"test-1\",\"assets\":["
				+ "{\"name\":\"game.json\",\"hash\":\"0f0f\",\"zip\":\"0\",\"url\":\"game\"},"
				+ "{\"name\":\"lang.zip\",\"hash\":\"1e1e\",\"zip\":\"1\",\"url\":\"lang\"}]}");
		byte[] tampered = zip("zh.json", "{\"hello\":\"tampered\"}");
		backend.routeBytes("/testfiles/lang", request -> tampered);
		final int[] ended = new int[1];
		Brasaria_Configure_AssetsManager.getInstance(activity, backend.baseUrl() + "/configure/version.do", "configure",
				"configure_temp", "configure", new Brasaria_Configure_AssetsManager.AssetsManagerListener() {
					public void onDataUpdateStatus(String name, boolean sucess) {
					}

					public void onErrorDataReady(String error) {
					}

					public void onGetConfigStatus(boolean success) {
						ended[0]++;
					}
				});
		waitFor(() -> ended[0] > 0);
		// The pause gives a second onGetConfigStatus time to arrive, so ended must still be
		// exactly 1 after it.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, ended[0]);
		assertEquals(SHIPPED, entry.Brasaria_ReadFile("game.json"));
		// The mismatched zip was not unpacked into the config folder.
		assertFalse(new File(activity.getFilesDir(), "configure/lang/zh.json").exists());

		// a failed download is reported as a failure
		final String[] result = new String[1];
		// The game asset is not served, so this download must end in onComplete_Fail.
		new Brasaria_Configure_Download_Net(activity, activity.getFilesDir() + "/missing", files + "game",
				new Brasaria_Configure_Download_Net.OnCompleteListener() {
					public void onComplete_Fail(int code) {
						result[0] = "fail";
					}

					public void onComplete_Success(int code) {
						result[0] = "success";
					}
				}).start();
		waitFor(() -> result[0] != null);
		assertEquals("fail", result[0]);
	}

	@Test
	public void unzipPutsEachEntryInItsFolder() throws Exception {
		File out = new File(activity.getFilesDir(), "unzip.test");
		assertTrue(Brasaria_FileUtils.unzip(new ByteArrayInputStream(zip("docs/LICENSE", "text")), out.getPath()));
		assertTrue(new File(out, "docs/LICENSE").isFile());
		assertTrue(Brasaria_FileUtils.unzip(new ByteArrayInputStream(zip("lang/zh.json", "{}")), out.getPath()));
		assertTrue(new File(out, "lang/zh.json").isFile());
		// The entry keeps its full name: no folder named "zh" is made beside zh.json.
		assertFalse(new File(out, "lang/zh").exists());
	}

	private static byte[] zip(String name, String content) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The try-with-resources closes the ZipOutputStream, which finishes the archive before
		// toByteArray reads it.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(name));
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return zip.toByteArray();
	}
}
