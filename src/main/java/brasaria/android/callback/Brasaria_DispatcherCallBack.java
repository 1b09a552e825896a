/*
 * Receives the data string when a dispatch finishes.
 */
package brasaria.android.callback;

public interface Brasaria_DispatcherCallBack {
	void onFinished(String data);
}
