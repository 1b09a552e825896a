/*
 * show_Loading reuses a dialog that is still showing and only updates its text and cancelable
 * flag; otherwise it builds a new one. stop_Loading dismisses it and clears the reference, so the
 * next show builds afresh.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A single modal loading dialog (layout brasaria_loading). Both methods may be called from any
 * thread; the dialog work always runs on the main thread.
 */
public class Brasaria_Loading {
	private static Dialog mDialog;
	private static TextView mText;

	public static void show_Loading(final Context ctx, final String text,
			final boolean cancelable) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// A dialog that exists but was closed another way, such as by the back key when
				// cancelable, is replaced rather than shown again.
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = new Dialog(ctx, Brasaria_GetResId.GetId(ctx,
							"brasaria_dialog_style", "style"));
					mDialog.setContentView(Brasaria_GetResId.GetId(ctx,
							"brasaria_loading", "layout"));
					mDialog.setCanceledOnTouchOutside(false);
					mText = (TextView) mDialog.findViewById(Brasaria_GetResId.GetId(
							ctx, "brasaria_loading_text", "id"));
					mDialog.show();
				}
				mText.setText(text);
				mDialog.setCancelable(cancelable);
			}
		});
	}

	public static void stop_Loading() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		});
	}

	static void runOnMain(Runnable r) {
		// On the main thread the work runs at once, before this returns; otherwise it is posted
		// and runs later, in posting order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
