/*
 * Dialog for account login or registration through Brasaria_LoginAuthority_Net, which can fill its
 * fields from the saved-account list. Login and register share one callback. On success it stops
 * the loading and closes, marks the shared Brasaria_Entry_Model user as an auto-login member with
 * the typed password, saves it, shows the float button, and reports the token and the answer's
 * userInfo through Brasaria_Statics. On failure it only stops the loading and toasts the message,
 * leaving the dialog open for another try.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Account_PullList;
import brasaria.android.account.Brasaria_Authority_FloatFrame;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * Login with account and password, or registering one; the saved accounts can be picked from a
 * list. Back returns to the login dialog.
 */
public class Ourplam_Account_TW_LoginDialog extends Dialog implements View.OnClickListener {

	private final Context mContext;
	private EditText mAccount, mPwd;
	private View mLogin, mRegist, mAccounts;

	public Ourplam_Account_TW_LoginDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		mContext = context;
	}

	private View view(String name) {
		return findViewById(Brasaria_GetResId.GetId(mContext, name, "id"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_logindialog", "layout"));
		setCanceledOnTouchOutside(false);
		mAccount = (EditText) view("brasaria_tw_login_account");
		mPwd = (EditText) view("brasaria_tw_login_pwd");
		mLogin = view("brasaria_tw_login_btn");
		mRegist = view("brasaria_tw_regist_btn");
		mAccounts = view("brasaria_tw_login_accounts");
		mLogin.setOnClickListener(this);
		mRegist.setOnClickListener(this);
		mAccounts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String account = mAccount.getText().toString().trim();
		final String pwd = mPwd.getText().toString();
		// The account list only fills the two fields with the picked name and password and sends
		// nothing.
		if (v == mAccounts) {
			new Brasaria_Authority_Account_PullList(mContext, new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {
				@Override
				public void onTouch(int index, String name, String password) {
					mAccount.setText(name);
					mPwd.setText(password);
				}
			}, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
			return;
		}
		// The loading cannot be cancelled, so it stays until one of the two callbacks stops it.
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"), false);
		Brasaria_LoginAuthority_Net net = new Brasaria_LoginAuthority_Net(mContext, new Brasaria_LoginAuthority_Net.Login_Net_callback() {
			@Override
			public void LoginSuccess(int flag, String token, JSONObject response) {
				Brasaria_Loading.stop_Loading();
				dismiss();
				Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
				user.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
				user.setUserPwd(pwd);
				user.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				Brasaria_UserInfo.save(mContext, user);
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, user.getUserName());
				try {
					// If the answer has no userInfo object, the login is reported as failed with
					// code -3 and the raw answer. The user is saved and the float button shown
					// before this point either way.
					Brasaria_Statics.LoginSuccess(token, response.getJSONObject("userInfo").toString());
				} catch (JSONException e) {
					Brasaria_Statics.LoginFail(-3, response.toString());
				}
			}

			@Override
			public void LoginFail(int flag, int code, String msg) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			}
		});
		if (v == mLogin) {
			net.Login(account, pwd);
		} else if (v == mRegist) {
			// Registration sends only the account and password, with empty strings in the first
			// and last places.
			net.Regist("", account, pwd, "");
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes this dialog and reopens the main login dialog instead of just cancelling.
		dismiss();
		Brasaria_Account_TW_Account.Login_Show();
	}
}
