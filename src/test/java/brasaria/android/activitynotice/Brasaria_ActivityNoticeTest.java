/*
 * Checks the new-notice flag through Brasaria_Entry. check() clears answer, asks, and waits until
 * the listener sets "new" or "none". The flag is kept per player: opening the notice page clears
 * it for the current player only. When the server cannot be reached, the answer is "none".
 */
package brasaria.android.activitynotice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.testsupport.SdkTestBase;

public class Brasaria_ActivityNoticeTest extends SdkTestBase {

	private String answer;

	private String check() throws Exception {
		// Reset on each call, so waitFor waits for this answer and not a stale one.
		answer = null;
		Brasaria_Entry.getInstance(activity).Brasaria_ActivityNoticeisNotice(new Brasaria_ActivityNotice.ActivityNoticeListener() {
			@Override
			public void Brasaria_NoNewNotice() {
				answer = "none";
			}

			@Override
			public void Brasaria_ExistNewNotice() {
				answer = "new";
			}
		});
		waitFor(() -> answer != null);
		return answer;
	}

	@Test
	public void newNoticeIsSeenOnceItsPageHasBeenOpened() throws Exception {
		initSdk();
		logIn();
		assertEquals("new", check());

		Brasaria_Entry.getInstance(activity).Brasaria_OpenActivityNoticeWebView();
		// Opening the notice page is what marks the notice as seen for this player.
		assertEquals(backend.baseUrl() + "/activityNotice/page.do", shownPage());
		assertEquals("none", check());

		// Another player on this phone has not seen it yet.
		Brasaria_Entry.getInstance(activity).Brasaria_Logout();
		Brasaria_Account_Interface.Brasaria_Regist("notice-reader", "pw");
		waitFor(() -> listener.last("LoginSuccess").contains("notice-reader"));
		assertEquals("new", check());
	}

	@Test
	public void noNewNoticeWhenTheServerIsDown() throws Exception {
		initSdk();
		logIn();
		backend.stop();
		assertEquals("none", check());
		// The backend is started again so that later tests have a server.
		restartBackend();
	}
}
