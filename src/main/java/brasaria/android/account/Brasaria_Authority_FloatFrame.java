/*
 * Keeps one lazily created instance that places a button labelled with the user name over the
 * activity's content, at the start edge and vertically centred. A tap calls
 * Brasaria_Account_TW_Account.UserCenter. Show does its work on the UI thread and removes any
 * earlier button first, so repeated calls leave a single button on screen.
 */
package brasaria.android.account;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * The float button shown over the game after login, with the player's name; tapping it opens the
 * user centre.
 */
public class Brasaria_Authority_FloatFrame {

	private static Brasaria_Authority_FloatFrame mFloatFrame;
	private Button mButton;

	public static Brasaria_Authority_FloatFrame getInstance() {
		if (mFloatFrame == null) {
			mFloatFrame = new Brasaria_Authority_FloatFrame();
		}
		return mFloatFrame;
	}

	public void Show(final Activity activity, final String userName) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Removes the previous button before making a new one, so calling Show twice does
				// not stack two buttons.
				Hide();
				mButton = new Button(activity);
				mButton.setText(userName);
				mButton.setBackgroundResource(Brasaria_GetResId.GetId(activity, "brasaria_float_bg", "drawable"));
				mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Brasaria_Account_TW_Account.UserCenter();
					}
				});
				activity.addContentView(mButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
			}
		});
	}

	public void Hide() {
		// With a null mButton or a button that has no parent, nothing is removed and the field is
		// just cleared.
		if (mButton != null && mButton.getParent() != null) {
			((ViewGroup) mButton.getParent()).removeView(mButton);
		}
		mButton = null;
	}
}
