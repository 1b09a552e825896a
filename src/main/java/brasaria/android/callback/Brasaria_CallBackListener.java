/*
 * Game-side callbacks for init, login, account switching, logout and game exit, with failure
 * codes.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {
	void Brasaria_ExitGame();

	void Brasaria_LoginSuccess(String token, String userJson);

	void Brasaria_LoginFail(int code);

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_SwitchingAccount(boolean success, String token, String userJson);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);
}
