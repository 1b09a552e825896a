package brasaria.testsupport;

import brasaria.android.callback.Brasaria_CallBackListener;

/**
 * A listener that ignores every result; tests override the ones they look at.
 */
public class TestCallBackListener implements Brasaria_CallBackListener {
	public void Brasaria_ExitGame() {
	}

	public void Brasaria_LoginSuccess(String token, String userJson) {
	}

	public void Brasaria_LoginFail(int code) {
	}

	public void Brasaria_InitSuccess() {
	}

	public void Brasaria_InitFail(int code) {
	}

	public void Brasaria_SwitchingAccount(boolean success, String token, String userJson) {
	}

	public void Brasaria_LogoutSuccess() {
	}

	public void Brasaria_LogoutFail(int code) {
	}
}
