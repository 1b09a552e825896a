package brasaria.android.view;

import android.content.Context;

/**
 * Shown when the account is closed or banned: the message, a confirm button and a cancel button
 * (callers pass the "contact customer service" text as cancelText). Layout
 * brasaria_account_closure_tip; buttons behave as in Brasaria_Tip.
 */
public class Brasaria_Account_Closure_Tip extends Brasaria_Tip {

	public interface OnTipClickListener extends Brasaria_Tip.OnTipClickListener {
	}

	public Brasaria_Account_Closure_Tip(Context ctx, boolean showCancel,
			String confirmText, String cancelText, String message,
			OnTipClickListener listener) {
		super(ctx, showCancel, confirmText, cancelText, message, listener,
				"brasaria_account_closure_tip", "brasaria_closure_tip");
	}
}
