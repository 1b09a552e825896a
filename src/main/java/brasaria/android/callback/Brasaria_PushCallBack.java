/*
 * Push outcome: a message on failure, a value on success.
 */
package brasaria.android.callback;

public interface Brasaria_PushCallBack {
	void Fail(String msg);

	void Success(String value);
}
