/*
 * Robolectric tests of the account flows, driven through Brasaria_Entry,
 * Brasaria_Account_Interface and the SDK's dialogs. The listener records each callback as a string
 * such as "LoginSuccess {json}", and the tests poll with waitFor because the SDK answers on other
 * threads. Dialogs come from ShadowDialog.getLatestDialog, and views are found by resource name.
 * SDK state such as the logged-in user, the heartbeat and open dialogs carries over between tests,
 * so some tests log out or hide the dialog first or last.
 */
package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;
import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.friends.Brasaria_Friends;
import brasaria.android.friends.Brasaria_Friends.BrasariaFriendsListener;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.testsupport.SdkTestBase;

public class Brasaria_AccountTest extends SdkTestBase {

	private Brasaria_Entry entry() {
		return Brasaria_Entry.getInstance(activity);
	}

	/**
	 * Asserts that the newest dialog is showing, so a flow that failed to open its dialog fails
	 * here and does not click a view that is not on screen.
	 */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * id is a resource name looked up with type "id". performClick runs the view's click listener
	 * synchronously.
	 */
	private void tap(Dialog dialog, String id) {
		dialog.findViewById(Brasaria_GetResId.GetId(activity, id, "id")).performClick();
	}

	private void type(Dialog dialog, String id, String text) {
		((EditText) dialog.findViewById(Brasaria_GetResId.GetId(activity, id, "id"))).setText(text);
	}

	/** Logs a guest in from the login dialog, as the player does. */
	private void guestLogin() throws Exception {
		// This is the player's path: open the login dialog, tap quick login, then wait for the
		// asynchronous LoginSuccess.
		entry().Brasaria_Login();
		tap(dialog(), "brasaria_taiwan_quicklogin");
		waitFor(() -> listener.last("LoginSuccess") != null);
	}

	/** Registers the account and saves it as a member with that login flag, as a later start finds it. */
	private void savedMember(String name, String pwd, int loginFlag) throws Exception {
		// Brasaria_Regist logs the new account in. Its current userInfo is then rewritten with the
		// password, member type and given login flag and saved, so a later Brasaria_Login finds a
		// stored member.
		Brasaria_Account_Interface.Brasaria_Regist(name, pwd);
		waitFor(() -> listener.last("LoginSuccess") != null);
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		user.setUserPwd(pwd);
		user.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
		user.setUserLoginFlag(loginFlag);
		Brasaria_UserInfo.save(activity, user);
	}

	/**
	 * Callback results put a word before the JSON. For example, "LoginSuccess {\"id\":\"7\"}"
	 * becomes "{\"id\":\"7\"}", cut at the first '{'.
	 */
	private String userJson(String result) {
		return result.substring(result.indexOf('{'));
	}

	@Test
	public void guestLogsInFromTheLoginDialogAndLaterAutomatically() throws Exception {
		initSdk();
		guestLogin();
		JSONObject user = new JSONObject(userJson(listener.last("LoginSuccess")));
		assertTrue(user.getString("userName").startsWith("guest"));
		assertEquals("", user.getString("email"));

		// the saved guest logs in again after the 3 s "switch account" loading
		listener.results.clear();
		// No dialog is tapped this time. The saved guest logs in by itself, and it must come back
		// with the same id.
		entry().Brasaria_Login();
		waitFor(() -> listener.last("LoginSuccess") != null);
		assertEquals(user.getString("id"), new JSONObject(userJson(listener.last("LoginSuccess"))).getString("id"));
	}

	@Test
	public void accountLoginFromTheGame() throws Exception {
		initSdk();
		Brasaria_Account_Interface.Brasaria_Regist("alice", "secret1");
		waitFor(() -> listener.last("LoginSuccess") != null);

		// A wrong password for a registered account is reported asynchronously with server code
		// 1001.
		entry().Brasaria_Login_SupportPreApi("alice", "wrong");
		waitFor(() -> listener.last("LoginFail") != null);
		assertEquals("LoginFail " + 1001, listener.last("LoginFail"));

		listener.results.clear();
		entry().Brasaria_Login_SupportPreApi("alice", "secret1");
		waitFor(() -> listener.last("LoginSuccess") != null);
		assertEquals("alice", new JSONObject(userJson(listener.last("LoginSuccess"))).getString("userName"));
	}

	@Test
	public void emptyOrNonAsciiLoginFailsWithCode12WithoutARequest() throws Exception {
		initSdk();
		entry().Brasaria_Login_SupportPreApi("", "pw");
		entry().Brasaria_Login_SupportPreApi("张三", "pw");
		// Neither call is awaited, so both failures are recorded before the calls return. They sit
		// at indexes 1 and 2, after the one entry that was already there.
		assertEquals("LoginFail 12", listener.results.get(1));
		assertEquals("LoginFail 12", listener.results.get(2));
	}

	@Test
	public void backOnTheLoginDialogCancelsWithCode11() throws Exception {
		initSdk();
		entry().Brasaria_Login();
		Dialog dialog = dialog();
		// An ACTION_UP back key on the dialog cancels the login at once, with code 11.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("LoginFail 11", listener.last("LoginFail"));
	}

	@Test
	public void logoutThenSwitchAccount() throws Exception {
		initSdk();
		guestLogin();
		entry().Brasaria_Logout();
		assertEquals("LogoutSuccess", listener.last("Logout"));
		// Logout clears the user id to "".
		assertEquals("", Brasaria_Entry_Model.getInstance().userInfo.getUserID());

		// Switch account reopens the login dialog. The quick-login answer arrives as
		// "SwitchingAccount true ..." and not as LoginSuccess.
		entry().Brasaria_SwitchAccount();
		tap(dialog(), "brasaria_taiwan_quicklogin");
		waitFor(() -> listener.last("SwitchingAccount") != null);
		assertTrue(listener.last("SwitchingAccount").startsWith("SwitchingAccount true"));
	}

	@Test
	public void accountLoginDialogLogsIn() throws Exception {
		initSdk();
		Brasaria_Account_Interface.Brasaria_Regist("bob", "pw-bob");
		waitFor(() -> listener.last("LoginSuccess") != null);
		// Cleared so that the waitFor below sees the dialog login and not the registration's
		// LoginSuccess.
		listener.results.clear();

		entry().Brasaria_Login();
		tap(dialog(), "brasaria_taiwan_login");
		// The login button opens a second dialog, which is now the latest one.
		Dialog login = dialog();
		type(login, "brasaria_tw_login_account", "bob");
		type(login, "brasaria_tw_login_pwd", "pw-bob");
		tap(login, "brasaria_tw_login_btn");
		waitFor(() -> listener.last("LoginSuccess") != null);
		assertEquals(Brasaria_UserInfo.USER_TYPE_Member,
				Brasaria_UserInfo.getUserInfo(activity, "bob").getUserType());
	}

	@Test
	public void savedAccountIsPickedFromTheList() throws Exception {
		initSdk();
		// With the manual login flag, Brasaria_Login is expected to show the dialog and not log
		// the saved member in by itself.
		savedMember("erin", "pw-erin", Brasaria_UserInfo.USER_LOGIN_MANUAL);

		entry().Brasaria_Login();
		tap(dialog(), "brasaria_taiwan_login");
		Dialog login = dialog();
		// The accounts button opens the pull list as the newest dialog. populateItems builds its
		// rows so that row 0, the one saved account, can be clicked, and the click fills both
		// fields of the login dialog.
		tap(login, "brasaria_tw_login_accounts");
		ListView list = dialog().findViewById(Brasaria_GetResId.GetId(activity, "brasaria_pulllistview", "id"));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals("erin", ((EditText) login.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tw_login_account", "id"))).getText().toString());
		assertEquals("pw-erin", ((EditText) login.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_tw_login_pwd", "id"))).getText().toString());

		// a list made without a callback shows and closes on a tap too
		Brasaria_Authority_Account_PullList plain = new Brasaria_Authority_Account_PullList(activity,
				Brasaria_GetResId.GetId(activity, "brasaria_LoginDialog", "style"));
		plain.show();
		list = plain.findViewById(Brasaria_GetResId.GetId(activity, "brasaria_pulllistview", "id"));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertFalse(plain.isShowing());
	}

	@Test
	public void savedAccountLoginWithoutUserInfoInTheAnswerFails() throws Exception {
		initSdk();
		// With the automatic flag, Brasaria_Login sends the saved login at once. The route below
		// answers status 0 with a token but no user object, and asked counts the requests.
		savedMember("gina", "pw-gina", Brasaria_UserInfo.USER_LOGIN_AUTOM);
		listener.results.clear();

		final int[] asked = new int[1];
		backend.route("/uMember/userLoginMgr.do", request -> {
			asked[0]++;
			return StandInBackend.encrypt(new JSONObject().put("status", "0").put("reset", "1000").put("desc", "")
					.put("tokenId", "t-gina").put("loginType", "10").put("bindingMode", "1"));
		});
		entry().Brasaria_Login();
		waitFor(() -> asked[0] > 0);
		// the login dialog is shown again
		waitFor(() -> dialog().findViewById(Brasaria_GetResId.GetId(activity, "brasaria_taiwan_quicklogin", "id")) != null);
		assertNull(listener.last("LoginSuccess"));
		Brasaria_Account_TW_Account.hideDialog(); // later tests open it anew
	}

	@Test
	public void userCentreAndFloatButton() throws Exception {
		initSdk();
		guestLogin();
		entry().Brasaria_GoCenter();
		// The user centre opens a page under the backend's /sdk/index.do, with the user data in
		// the jsonStr query.
		assertTrue(shownPage().startsWith(backend.baseUrl() + "/sdk/index.do?jsonStr="));

		ViewGroup content = activity.findViewById(android.R.id.content);
		// OpenFrame adds exactly one view, the float button, at index views. Clicking it opens the
		// centre page, and CloseFrame removes it again.
		int views = content.getChildCount();
		entry().Brasaria_OpenFrame();
		assertEquals(views + 1, content.getChildCount());
		content.getChildAt(views).performClick();
		assertTrue(shownPage().contains("/sdk/index.do"));
		entry().Brasaria_CloseFrame();
		assertEquals(views, content.getChildCount());
	}

	@Test
	public void guestBindsWhenTheInitDataForcesIt() throws Exception {
		// Set before initSdk so that the init answer demands a bind. After the guest login, the
		// bind dialog is the newest one.
		backend.forceBind = true;
		initSdk();
		guestLogin();
		Dialog bind = dialog();
		type(bind, "brasaria_tw_bind_account", "carol");
		type(bind, "brasaria_tw_bind_pwd", "pw-carol");
		type(bind, "brasaria_tw_bind_email", "carol@example.com");
		tap(bind, "brasaria_tw_bind_btn");
		waitFor(() -> listener.last("AccountBind") != null);

		String bound = listener.last("AccountBind");
		// The message argument shows the actual result when the check fails.
		assertTrue(bound, bound.startsWith("AccountBindSuccess"));
		assertEquals("carol", new JSONObject(userJson(bound)).getString("userName"));
		// the bound guest keeps its id and can now log in with the account
		listener.results.clear();
		entry().Brasaria_Login_SupportPreApi("carol", "pw-carol");
		waitFor(() -> listener.last("LoginSuccess") != null);
		assertEquals(new JSONObject(userJson(bound)).getString("id"),
				new JSONObject(userJson(listener.last("LoginSuccess"))).getString("id"));
	}

	@Test
	public void bindEmailChecksTheAddressThenAsksTheServer() throws Exception {
		initSdk();
		Brasaria_Account_Interface.Brasaria_Regist("dave", "pw-dave");
		waitFor(() -> listener.last("LoginSuccess") != null);
		final String[] result = new String[1];
		Brasaria_AuthorityCallBack callBack = new Brasaria_AuthorityCallBack() {
			public void Brasaria_Success() {
				result[0] = "ok";
			}

			public void Brasaria_Fail(int code) {
				result[0] = "fail " + code;
			}
		};
		Brasaria_Account_Interface.Brasaria_BindEmail("not-an-address", "pw-dave", callBack);
		// A malformed address fails synchronously with 42 before any request, so no waitFor is
		// needed.
		assertEquals("fail 42", result[0]);

		result[0] = null;
		Brasaria_Account_Interface.Brasaria_BindEmail("dave@example.com", "pw-dave", callBack);
		waitFor(() -> result[0] != null);
		assertEquals("ok", result[0]);
	}

	@Test
	public void heartbeatStartsAfterLogin() throws Exception {
		// With one beat a second, the 3500 ms wait below allows at most 4 beats. Two beat loops
		// running side by side would give about 7.
		backend.userCenter.heartbeatInterval = "1";
		initSdk();
		entry().Brasaria_Logout(); // ends an earlier test's heartbeat
		guestLogin();
		waitFor(() -> !backend.userCenter.heartbeats.isEmpty());
		// The first heartbeat carries the logged-in user's token.
		assertEquals(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), backend.userCenter.heartbeats.get(0));

		// logging out and in again while a heartbeat sleeps leaves one heartbeat, one a second
		entry().Brasaria_Logout();
		listener.results.clear();
		guestLogin();
		// Cleared after the second login so that only beats inside the 3500 ms window are counted.
		backend.userCenter.heartbeats.clear();
		Thread.sleep(3500);
		assertTrue(backend.userCenter.heartbeats.size() <= 4);
	}

	@Test
	public void friendLookUpFindsAPlayer() throws Exception {
		initSdk();
		guestLogin();
		String me = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		final String[] found = new String[2];
		// two look-ups at once: each answer goes to its own listener
		for (int i = 0; i < 2; i++) {
			final int n = i;
			Brasaria_Friends.getInstance(activity).Brasaria_FriendLookUp(new BrasariaFriendsListener() {
				public void Brasaria_FriendsSuc(String value) {
					found[n] = value;
				}

				public void Brasaria_FriendsFal(String value) {
					found[n] = "fail " + value;
				}
			}, me);
		}
		waitFor(() -> found[0] != null && found[1] != null);
		// Looking up one's own id returns a JSON array whose first entry has palmId equal to that
		// id.
		assertEquals(me, new org.json.JSONArray(found[0]).getJSONObject(0).getString("palmId"));
	}
}
