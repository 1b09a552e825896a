package brasaria.android.account.net;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * A request to the user centre (user_url/uMember/userLoginMgr.do), on the transport of
 * Brasaria_LoginAuthority_Net: the JSON goes DES-encrypted as jsonStr with dk, on a worker thread,
 * and the decrypted answer comes back on the UI thread.
 */
public abstract class Brasaria_Account_BaseNet {

	/** The answer's code when the server gives none. */
	public static final int NET_FAIL_NODATA = -3;

	public interface Account_Net_callback {
		void AccountNetSuccess(String result, JSONObject response);

		void AccountNetFail(int code, String msg);
	}

	protected final Context mContext;
	protected final Account_Net_callback mCallback;
	private Brasaria_Handler mBrasaria_Handler;

	public Brasaria_Account_BaseNet(Context context, Account_Net_callback callback) {
		mContext = context;
		mCallback = callback;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	/**
	 * Sends body; an accepted answer (status "0", reset "1000") goes to AccountNetSuccess with its
	 * field resultKey first, any other to AccountNetFail with the server's reset code.
	 */
	protected void execute(final JSONObject body, final String resultKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
				String data = new Brasaria_Go_Http(mContext).Get_HttpString(url,
						"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(body.toString(), Brasaria_Statics.SecretKey)
								+ "&dk=" + Brasaria_Statics.SecretDK,
						false, true, Brasaria_Statics.getHeader(), 0);
				Message msg = new Message();
				msg.obj = DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
				mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
					@Override
					public void handlerCallBack(String content) {
						response(content, resultKey);
					}
				});
				mBrasaria_Handler.sendMessage(msg);
			}
		}).start();
	}

	private void response(String content, String resultKey) {
		Logs.i("info", getClass().getSimpleName() + " response = " + content);
		JSONObject json;
		String result = null;
		int code = NET_FAIL_NODATA;
		try {
			json = new JSONObject(content);
			if ("0".equals(json.optString("status")) && "1000".equals(json.optString("reset"))) {
				result = json.getString(resultKey);
			} else {
				code = Integer.parseInt(json.getString("reset"));
			}
		} catch (Exception e) {
			json = null;
		}
		if (result != null) {
			mCallback.AccountNetSuccess(result, json);
		} else {
			mCallback.AccountNetFail(code, json == null ? content : json.optString("desc"));
		}
	}
}
