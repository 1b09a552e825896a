/*
 * Success, or failure with a code, of an authority request.
 */
package brasaria.android.callback;

public interface Brasaria_AuthorityCallBack {
	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
