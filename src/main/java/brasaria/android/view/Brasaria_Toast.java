package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short text toast. Safe to call from any thread.
 */
public class Brasaria_Toast {

	public static void makeText(final Context ctx, final String text,
			final int duration) {
		Brasaria_Loading.runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, duration).show();
			}
		});
	}
}
