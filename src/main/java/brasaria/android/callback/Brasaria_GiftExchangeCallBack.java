/*
 * Gift exchange result: code and description on success, a code on failure.
 */
package brasaria.android.callback;

public interface Brasaria_GiftExchangeCallBack {
	void Brasaria_Success(String code, String desc);

	void Brasaria_Fail(int code);
}
