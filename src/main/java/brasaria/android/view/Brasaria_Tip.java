/*
 * The constructor only stores its arguments; views are looked up and filled in onCreate, which
 * Dialog runs when the dialog is first created or shown. Resource ids are resolved by name through
 * Brasaria_GetResId, using either the public constructor's default layout and id prefix or a
 * subclass's own. Empty button texts fall back to the shared confirm and cancel strings.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Message dialog with a confirm button and an optional cancel button (layout brasaria_tip).
 * Either button dismisses the dialog and then notifies the listener.
 */
public class Brasaria_Tip extends Dialog implements View.OnClickListener {

	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}

	private Context mContext;
	private boolean mShowCancel;
	private String mConfirmText, mCancelText, mMessage;
	private OnTipClickListener mListener;
	private String mLayoutName, mIdPrefix;
	private Button mConfirm_btn, mCancel_btn;

	/**
	 * Uses the default layout brasaria_tip, whose view ids also start with brasaria_tip.
	 */
	public Brasaria_Tip(Context ctx, boolean showCancel, String confirmText,
			String cancelText, String message, OnTipClickListener listener) {
		this(ctx, showCancel, confirmText, cancelText, message, listener,
				"brasaria_tip", "brasaria_tip");
	}

	/**
	 * For subclasses using another layout. It must hold the views idPrefix + "_message",
	 * idPrefix + "_confirm" and idPrefix + "_cancel".
	 */
	protected Brasaria_Tip(Context ctx, boolean showCancel,
			String confirmText, String cancelText, String message,
			OnTipClickListener listener, String layoutName, String idPrefix) {
		super(ctx, Brasaria_GetResId.GetId(ctx, "brasaria_dialog_style", "style"));
		mContext = ctx;
		mShowCancel = showCancel;
		mConfirmText = confirmText;
		mCancelText = cancelText;
		mMessage = message;
		mListener = listener;
		mLayoutName = layoutName;
		mIdPrefix = idPrefix;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, mLayoutName, "layout"));
		// The back key and outside taps can't close the dialog, so a user can close it only
		// through a button, which reports to the listener.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		TextView message = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, mIdPrefix + "_message", "id"));
		message.setText(mMessage);

		mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				mIdPrefix + "_confirm", "id"));
		mConfirm_btn.setText(isEmpty(mConfirmText) ? Brasaria_GetResId
				.GetString(mContext, "brasaria_dialog_confirm") : mConfirmText);
		mConfirm_btn.setOnClickListener(this);

		mCancel_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				mIdPrefix + "_cancel", "id"));
		mCancel_btn.setText(isEmpty(mCancelText) ? Brasaria_GetResId
				.GetString(mContext, "brasaria_dialog_cancel") : mCancelText);
		mCancel_btn.setOnClickListener(this);
		// The cancel button is set up even when hidden; GONE also frees its space in the layout.
		mCancel_btn.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm_btn) {
			// Dismissing before the callback lets a listener show another dialog without this one
			// still on screen.
			dismiss();
			if (mListener != null) {
				mListener.onClickConfirm();
			}
		} else if (v == mCancel_btn) {
			dismiss();
			if (mListener != null) {
				mListener.onClickCancel();
			}
		}
	}

	/**
	 * Null and "" both count as empty, so either falls back to the default string.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
