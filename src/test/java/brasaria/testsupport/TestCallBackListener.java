/*
 * Records every SDK callback as one string, the callback's name followed by its arguments joined
 * with spaces, in the order the SDK makes the calls; tests poll results or use last to see what
 * has arrived.
 */
package brasaria.testsupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;

/**
 * Keeps each result the SDK reports, as "Name arguments...", in order.
 */
public class TestCallBackListener implements Brasaria_CallBackListener, Brasaria_AccountBindListener {
	/**
	 * A copy-on-write list, so a test thread can read it by index while callbacks append to it; a
	 * null argument shows as "null" in the joined string.
	 */
	public final List<String> results = new CopyOnWriteArrayList<String>();

	/** The last result whose name starts with prefix, or null. */
	public String last(String prefix) {
		// Scans from the newest entry back and matches only on the start: with ["InitSuccess",
		// "LoginFail 3"], last("Login") gives "LoginFail 3", while last("LoginSuccess") gives
		// null.
		for (int i = results.size() - 1; i >= 0; i--) {
			if (results.get(i).startsWith(prefix)) {
				return results.get(i);
			}
		}
		return null;
	}

	public void Brasaria_ExitGame() {
		results.add("ExitGame");
	}

	public void Brasaria_LoginSuccess(String token, String userJson) {
		results.add("LoginSuccess " + token + " " + userJson);
	}

	public void Brasaria_LoginFail(int code) {
		results.add("LoginFail " + code);
	}

	public void Brasaria_InitSuccess() {
		results.add("InitSuccess");
	}

	public void Brasaria_InitFail(int code) {
		results.add("InitFail " + code);
	}

	public void Brasaria_SwitchingAccount(boolean success, String token, String userJson) {
		results.add("SwitchingAccount " + success + " " + token + " " + userJson);
	}

	public void Brasaria_LogoutSuccess() {
		results.add("LogoutSuccess");
	}

	public void Brasaria_LogoutFail(int code) {
		results.add("LogoutFail " + code);
	}

	public void Brasaria_AccountBindSuccess(String token, String userJson) {
		results.add("AccountBindSuccess " + token + " " + userJson);
	}

	public void Brasaria_AccountBindFail(int code) {
		results.add("AccountBindFail " + code);
	}

	public void Brasaria_AccountBindCancel() {
		results.add("AccountBindCancel");
	}
}
