/*
 * Receives a channel action name with its string arguments.
 */
package brasaria.android.callback;

public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(String action, String... arg);
}
