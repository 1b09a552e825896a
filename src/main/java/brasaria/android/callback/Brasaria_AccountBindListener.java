/*
 * Tells the game whether an account bind succeeded, failed or was cancelled.
 */
package brasaria.android.callback;

public interface Brasaria_AccountBindListener {
	void Brasaria_AccountBindSuccess(String token, String userJson);

	void Brasaria_AccountBindFail(int code);

	void Brasaria_AccountBindCancel();
}
