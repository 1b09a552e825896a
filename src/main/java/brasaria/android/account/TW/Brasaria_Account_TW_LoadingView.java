/*
 * Static helper that shows one loading dialog at a time, with a text and a switch button. Pressing
 * the button calls whatever callback Setuser_callback last stored. Showing closes any earlier
 * dialog first, and stop_Loading dismisses the dialog and forgets it.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The loading shown while a saved account logs in, with a "switch account" button.
 */
public class Brasaria_Account_TW_LoadingView {

	public interface Swittch_user_callback {
		void OnClickListener();
	}

	private static Dialog mDialog;
	private static Swittch_user_callback mCallback;

	public static void show_Loading(Context context, String text, boolean cancelable) {
		stop_Loading();
		mDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style", "style"));
		mDialog.setContentView(Brasaria_GetResId.GetId(context, "brasaria_account_tw_loading", "layout"));
		mDialog.setCancelable(cancelable);
		((TextView) mDialog.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tw_loading_text", "id"))).setText(text);
		mDialog.findViewById(Brasaria_GetResId.GetId(context, "brasaria_tw_loading_switch", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback is read at click time, so one registered after the dialog
						// is shown still gets the press. With no callback set, the press does
						// nothing.
						if (mCallback != null) {
							mCallback.OnClickListener();
						}
					}
				});
		mDialog.show();
	}

	public static void Setuser_callback(Swittch_user_callback callback) {
		mCallback = callback;
	}

	public static void stop_Loading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
