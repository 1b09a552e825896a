/*
 * Drives the SDK through the entry points the engine uses and checks what comes back. Answers
 * arrive three ways: engine messages, collected as "method payload" strings; Unity messages, read
 * from the text printed to System.out; and plain return values. Setup relies on SdkTestBase having
 * started the backend first. Most tests call init() and wait for its engine callback before they
 * do anything else.
 */
package galtevio.playcrab.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import com.unity3d.player.UnityPlayer;

import brasaria.android.PushServer.Brasaria_PushServer_DK_GetPhoneInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_SDK_Activity;
import brasaria.testsupport.SdkTestBase;
import brasaria.tools.android.logs.Logs;

/**
 * The jobs as the engine starts them: on the game's main activity, through Brasaria_GameEntry and
 * SDKUtils, ending in engine or Unity messages.
 */
public class GameStartTest extends SdkTestBase {

	/**
	 * A copy-on-write list, so message() can index it while the engine listener appends to it.
	 */
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	/**
	 * Everything printed to System.out during a test; the Unity checks look for "UnitySendMessage
	 * ..." text in it.
	 */
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	/**
	 * The console stream, kept so restoreOut can put it back after the redirect.
	 */
	private PrintStream out;

	@Before
	public void launchGame() {
		out = System.out;
		// Autoflush is on, so printed text is already in the buffer when waitFor checks it.
		System.setOut(new PrintStream(unity, true));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Brasaria_GameEntry.SetGameEngineMessageListener((method, payload) -> messages.add(method + " " + payload));
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	/** The payload of the last engine message of that method, or null. */
	private String message(String method) {
		// Searches from the newest message, and the trailing space makes the method name match
		// exactly. For example, "Callback_Brasaria_Init {...}" gives "{...}", but a method
		// "Callback_Brasaria_InitX" would not match.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).startsWith(method + " ")) {
				return messages.get(i).substring(method.length() + 1);
			}
		}
		return null;
	}

	private void init() throws Exception {
		// Waits for the init callback whatever its outcome, so
		// initFailsWithACodeWhenNoServerAnswers can use it with the backend down.
		Brasaria_GameEntry.Brasaria_Init("{\"gameVer\":\"1.2\",\"gameResVer\":\"3\"}");
		waitFor(() -> message("Callback_Brasaria_Init") != null);
	}

	@Test
	public void unityStartBindsTheSdkAndReportsARotationToUnity() throws Exception {
		// Creating MainActivity binds both the SDK model and UnityPlayer to it.
		assertEquals(activity, Brasaria_Entry_Model.mActivity);
		assertEquals(activity, UnityPlayer.currentActivity);

		// Switches Robolectric's configuration to landscape; the SDK then reports the change to
		// Unity through the printed UnitySendMessage line.
		RuntimeEnvironment.setQualifiers("+land");
		SDKUtils.onConfigurationChanged(activity.getResources().getConfiguration());
		waitFor(() -> unity.toString().contains("OnSDKConfigurationChanged"));
		assertTrue(unity.toString().contains("UnitySendMessage SDKUtils.OnSDKConfigurationChanged"));
	}

	@Test
	public void otherEngineStartsOnTheSdkActivity() throws Exception {
		// Creating the SDK's own activity rebinds Brasaria_Entry_Model.mActivity to it, away from
		// MainActivity.
		Activity sdkActivity = Robolectric.buildActivity(Brasaria_SDK_Activity.class).setup().get();
		assertEquals(sdkActivity, Brasaria_Entry_Model.mActivity);
		Brasaria_GameEntry.SetGameEngineMessageListener((method, payload) -> messages.add(method + " " + payload));
		init();
		assertEquals("{\"success\":\"1\",\"code\":\"0\",\"desc\":\"\"}", message("Callback_Brasaria_Init"));
	}

	@Test
	public void messagesSentBeforeAListenerArriveInOrder() {
		// With no listener the messages are held back. Setting a listener delivers them at once
		// and in send order; the assertion runs without any looper pass.
		Brasaria_GameEntry.SetGameEngineMessageListener(null);
		Brasaria_GameEntry.SendMessageToGameEngine("first", "1");
		Brasaria_GameEntry.SendMessageToGameEngine("second", "2");
		Brasaria_GameEntry.SetGameEngineMessageListener((method, payload) -> messages.add(method + " " + payload));
		assertEquals(List.of("first 1", "second 2"), messages);
	}

	@Test
	public void prepareGivesTheGameTypeAndLogSwitchThatInitUses() throws Exception {
		// isOpenLogs 1 turns Logs.isOpen on and DevMode is taken as 2. The gameType "7" is stored
		// and later sent in the common block of the first init request.
		Brasaria_GameEntry.Brasaria_Prepare("{\"gameType\":\"7\",\"isOpenLogs\":1,\"DevMode\":2,\"x_forwarded_for\":\"10.0.0.1\"}");
		assertTrue(Logs.isOpen);
		assertEquals(2, Brasaria_GameEntry.DevMode);
		init();
		assertEquals("7", GameInfo.GameType);
		assertEquals("7", backend.initRequests.get(0).getJSONObject("common").getString("gameType"));
		Brasaria_GameEntry.Brasaria_SetLogs(0);
		assertFalse(Logs.isOpen);
		Brasaria_GameEntry.Brasaria_SetDebug(1);
		assertTrue(Logs.isOpen);
		Brasaria_GameEntry.Brasaria_SetDebug(0);
	}

	@Test
	public void initFailsWithACodeWhenNoServerAnswers() throws Exception {
		// With the server stopped, init still calls back, with success "0" and code "-2".
		backend.stop();
		init();
		assertEquals("{\"success\":\"0\",\"code\":\"-2\",\"desc\":\"\"}", message("Callback_Brasaria_Init"));
		// A new backend is started so that tearDownSdk has a started one to stop.
		restartBackend();
	}

	@Test
	public void roleInfoNeedsAllSixFields() throws Exception {
		init();
		// The JSON has all six role fields, so the role is stored.
		Brasaria_GameEntry.Brasaria_SetGameInfo(1, "{\"gameServerName\":\"S1\",\"serverID\":\"9\",\"roleName\":\"Hero\","
				+ "\"roleID\":\"r9\",\"rolelv\":\"10\",\"roleviplv\":\"2\"}");
		assertEquals("r9", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
		// Only two fields are given here, so nothing changes and the server id stays "9".
		Brasaria_GameEntry.Brasaria_SetGameInfo(1, "{\"serverID\":\"8\",\"roleID\":\"r8\"}");
		assertEquals("9", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
	}

	@Test
	public void webPageIsShown() throws Exception {
		init();
		// shownPage reads the URL last loaded by the web view of the newest dialog, which must be
		// showing.
		Brasaria_GameEntry.Brasaria_OpenWebView("{\"webUrl\":\"" + backend.baseUrl() + "/sdk/index.do\"}");
		assertEquals(backend.baseUrl() + "/sdk/index.do", shownPage());
	}

	@Test
	public void idsComeFromTheSettings() {
		// No init runs in this test, so these getters answer from the settings alone.
		assertEquals("1001", Brasaria_GameEntry.Brasaria_GetServiceId());
		assertEquals("2001", Brasaria_GameEntry.Brasaria_GetChannelId());
		assertEquals("official", Brasaria_GameEntry.Brasaria_GetChannelName());
		assertEquals("3", Brasaria_GameEntry.Brasaria_GetDeviceGroupId());
		assertEquals("101", Brasaria_GameEntry.Brasaria_GetOpId());
		assertEquals("1", Brasaria_GameEntry.Brasaria_GetLocaleId());
	}

	@Test
	public void languageIsApplied() {
		// The first locale of the activity's configuration becomes zh_TW; Locale.toString gives
		// the "zh_TW" form.
		Brasaria_GameEntry.SetLanguage("zh_TW");
		assertEquals("zh_TW", activity.getResources().getConfiguration().getLocales().get(0).toString());
	}

	@Test
	public void backKeyExitsTheGame() throws Exception {
		init();
		// Back returns true as handled, sends Callback_ExitGame with code "0", finishes the
		// activity and kills the process, which ShadowProcess records.
		assertTrue(SDKUtils.onKeyDown());
		assertEquals("{\"code\":\"0\",\"reason\":\"\",\"desc\":\"\"}", message("Callback_ExitGame"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void unityBridgeAnswers() throws Exception {
		assertEquals("brasaria", SDKUtils.getSDKType());
		assertEquals(activity.getPackageName(), SDKUtils.getPackageName());
		assertEquals("1", SDKUtils.isNotificationEnabled());
		// a device answers the moved android_id in the system table too; Robolectric's doesn't
		android.provider.Settings.System.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9e1f2a3b4c5d6e7f");
		// getIMEI answers with the android_id written to the system table just above.
		assertEquals("9e1f2a3b4c5d6e7f", SDKUtils.getIMEI());
		assertEquals(1, new JSONObject(SDKUtils.getSupportedMethods()).getInt("getGAID"));

		// The first getGAID sends one OnSDKSpreadsCallback. After dispose a second call must send
		// none: the sleep lets background work run, and waitFor(() -> true) skips its loop but
		// idles the main looper once.
		SDKUtils.getGAID();
		waitFor(() -> unity.toString().contains("OnSDKSpreadsCallback"));
		SDKUtils.dispose();
		SDKUtils.getGAID();
		Thread.sleep(500);
		waitFor(() -> true);
		// Counts the occurrences as pieces minus one: "a X b" split on X gives 2 pieces, so 1
		// occurrence.
		assertEquals(1, unity.toString().split("OnSDKSpreadsCallback", -1).length - 1);
	}

	@Test
	public void notificationDialogReportsTheChoiceThenOpensTheSettings() {
		// With show "1" an AlertDialog appears. Its positive button tells Unity the choice 1, and
		// after idle() the app's notification settings screen is the next activity started.
		SDKUtils.openNotification("{\"show\":\"1\",\"title\":\"Alerts\",\"msg\":\"Turn them on?\",\"cancel\":\"No\",\"go\":\"Yes\"}");
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(unity.toString().contains("UnitySendMessage SDKUtils.OnSDKNotificationDialogOver 1"));
		assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void deviceIdIsKeptAndReused() {
		// A UUID file already under files/UTips is returned as it is, rather than a new id being
		// made.
		String saved = activity.getFilesDir() + "/UTips/UUID";
		FileUtils.writeFile(saved, "0123456789abcdef");
		assertEquals("0123456789abcdef", UniversalID.getUniversalID());
	}

	@Test
	public void mobileDataWithoutExtraInfoIsAMobileNetState() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is disconnected and mobile is connected; newInstance sets no extra info, and the
		// phone info reports the net state as "2".
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("2", new Brasaria_PushServer_DK_GetPhoneInfo(activity).getNetState());
	}

	@Test
	public void loginDataCarriesTheSessionAndTheServiceCode() throws Exception {
		// service_code is put in as given, and origin_data is Base64 of a JSON that holds the
		// session id. makeInitData writes version 7 as the string "7".
		JSONObject data = new JSONObject(SDKDataMaker.makeLoginData("{\"id\":\"1\"}", "s-1", "code-1"));
		assertEquals("code-1", data.getString("service_code"));
		String origin = new String(android.util.Base64.decode(data.getString("origin_data"), android.util.Base64.DEFAULT));
		assertEquals("s-1", new JSONObject(origin).getString("sessionId"));
		assertEquals("7", new JSONObject(SDKDataMaker.makeInitData("1.0", 7)).getString("version_code"));
	}
}
