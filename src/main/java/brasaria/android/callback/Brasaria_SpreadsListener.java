package brasaria.android.callback;

/**
 * A channel action handler; arg[0] is the action, the rest its arguments.
 */
public interface Brasaria_SpreadsListener {
	String Channel_Spreads(String... arg);
}
