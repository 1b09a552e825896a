/*
 * Dialog that binds the current guest user to an account, password and email through
 * Brasaria_LoginAuthority_Net.BindAccount_tw, sending the stored user token. On success it writes
 * the new name, email and password into the shared Brasaria_Entry_Model user, marks it as a
 * member, saves it, and reports the token and the user's string form. On failure it toasts the
 * server message. Every outcome dismisses the dialog before the callback runs.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;

/**
 * Binds the guest account to an account, password and email; its callback reports bound, failed
 * or cancelled.
 */
public class Brasaria_Account_TW_BingDialog extends Dialog implements View.OnClickListener {

	public interface Binding_callback {
		void Binding_Success(String token, String userJson);

		void Binding_Fail(int code);

		void Binding_Cancel();
	}

	private final Context mContext;
	private final Binding_callback mCallback;
	private EditText mAccount, mPwd, mEmail;
	private View mBind, mCancel;

	public Brasaria_Account_TW_BingDialog(Context context, Binding_callback callback) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		mContext = context;
		mCallback = callback;
	}

	private View view(String name) {
		return findViewById(Brasaria_GetResId.GetId(mContext, name, "id"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_bind", "layout"));
		// Back does not close this dialog, so the cancel button and Binding_Cancel are the only
		// way out without a server answer.
		setCancelable(false);
		mAccount = (EditText) view("brasaria_tw_bind_account");
		mPwd = (EditText) view("brasaria_tw_bind_pwd");
		mEmail = (EditText) view("brasaria_tw_bind_email");
		mBind = view("brasaria_tw_bind_btn");
		mCancel = view("brasaria_tw_bind_cancel");
		mBind.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mCancel) {
			dismiss();
			mCallback.Binding_Cancel();
			return;
		}
		// Any view other than mCancel starts a bind, and the fields are not checked here, so empty
		// input goes to the server as is.
		final String account = mAccount.getText().toString().trim();
		final Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		new Brasaria_LoginAuthority_Net(mContext, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			@Override
			public void LoginSuccess(int flag, String token, JSONObject response) {
				dismiss();
				user.setUserName(account);
				// The email and password are read from the fields again when the answer arrives
				// rather than captured at the click. The password is kept untrimmed, while the
				// account and email are trimmed.
				user.setUserEmail(mEmail.getText().toString().trim());
				user.setUserPwd(mPwd.getText().toString());
				user.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
				Brasaria_UserInfo.save(mContext, user);
				mCallback.Binding_Success(user.getUserToken(), user.toString());
			}

			@Override
			public void LoginFail(int flag, int code, String msg) {
				Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				dismiss();
				mCallback.Binding_Fail(code);
			}
		}).BindAccount_tw(user.getUserToken(), account, mPwd.getText().toString(), mEmail.getText().toString().trim());
	}
}
