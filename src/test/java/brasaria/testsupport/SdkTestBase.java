package brasaria.testsupport;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;
import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.statistics.Brasaria_StatisticsDb_Option;

/**
 * Runs each test on a fresh activity that the SDK is bound to, as the game binds it, with the
 * stand-in backend up on the port that assets/brasaria.cfg names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected Activity activity;
	protected StandInBackend backend;
	protected final TestCallBackListener listener = new TestCallBackListener();

	@Before
	public void setUpSdk() throws Exception {
		backend = new StandInBackend(StandInBackend.DEFAULT_PORT).start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9e1f2a3b4c5d6e7f");
		Brasaria_Entry_Model.mActivity = activity;
	}

	@After
	public void tearDownSdk() {
		backend.stop();
	}

	/** Inits the SDK against the backend as the game does first; results go to {@link #listener}. */
	protected void initSdk() throws Exception {
		Brasaria_Entry entry = Brasaria_Entry.getInstance(activity);
		entry.SetBrasaria_AccountBindListener(listener);
		entry.Brasaria_Init("1", "2.0", "2.1", listener);
		waitFor(() -> listener.results.contains("InitSuccess"));
		// the launch log goes out after init; a test starts once it is through
		waitForSent("lauch");
	}

	/**
	 * Waits until the statistics server has the log with that key and the send is through (its
	 * rows are gone). The statistics sends of one Brasaria_Statistics_Entry share their state, so
	 * a test lets one finish before it starts another.
	 */
	protected void waitForSent(String key) throws InterruptedException {
		waitFor(() -> log(key) != null && Brasaria_StatisticsDb_Option.queryStatisticsInfo(activity, "1") == null);
	}

	/** Logs a guest in (Brasaria_Account_Interface's quick login) and returns its user id. */
	protected String logIn() throws Exception {
		Brasaria_Account_Interface.Brasaria_Quicklogin();
		waitFor(() -> listener.last("LoginSuccess") != null);
		return Brasaria_Entry_Model.getInstance().userInfo.getUserID();
	}

	/** The page that the web view of the dialog shown last has loaded. */
	protected String shownPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	/** The first log with that key that the statistics server has received, or null. */
	protected JSONObject log(String key) {
		synchronized (backend.statisticsLogs) {
			for (JSONObject log : backend.statisticsLogs) {
				if (key.equals(log.optString("key"))) {
					return log;
				}
			}
		}
		return null;
	}

	/** Restarts the backend, e.g. after a test has stopped it. */
	protected void restartBackend() throws Exception {
		backend = new StandInBackend(StandInBackend.DEFAULT_PORT).start();
	}

	/** Runs the main looper, its clock 5 times as fast, until the condition holds; fails after 20 s. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
