package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The SDK's log output, on or off as the SDK's log switch (Brasaria_Entry.SetLogs) says.
 */
public class Logs {

	public static boolean isOpen = false;

	public static void i(String tag, String msg) {
		if (isOpen) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isOpen) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isOpen) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
