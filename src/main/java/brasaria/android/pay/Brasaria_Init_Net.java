/*
 * Fetches init configuration on a background thread by trying each URL of localInitData.initUrl in
 * order until one response decrypts and is accepted by parseNetInitData. The outcome goes to
 * Init_Net_callback with the current flag, posted through Brasaria_Handler. bStart blocks
 * overlapping runs: start sets it and Response clears it. The result reaches the callback only if
 * mBrasaria_Handler has been created by then.
 */
package brasaria.android.pay;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Init_Net {

	private Init_Net_callback mCallback;
	/**
	 * These flag values are never interpreted here; they are only stored in mFlag and handed back
	 * to InitSuccess or InitFail.
	 */
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGIN_USERINFO = 2;
	public static int INIT_NET_PAY = 3;
	public static int INIT_NET_SwittchLogin = 4;
	public static int INIT_NET_PrivacyProtocol = 5;
	private int mFlag = INIT_NET_INIT;
	private Brasaria_Handler mBrasaria_Handler;
	public boolean bStart = false;
	
	private Brasaria_Go_Http mBrasaria_Go_Http;
	
	public interface Init_Net_callback {
		void InitSuccess(int flag);
		void InitFail(int flag);
	}
	
	public Brasaria_Init_Net(Init_Net_callback back) {
		mCallback = back;
		// The handler is built through runOnUiThread, so it exists only once the UI thread has run
		// this Runnable.
		Brasaria_Entry_Model.mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                    	mBrasaria_Handler = new Brasaria_Handler();
                    }
                });
		
	}
	
	public void start(int flag) {
		// A call while a run is in progress is ignored and gets no callback of its own.
		if(bStart){
			return;
		}

		// With no URL list it fails at once, on the caller's thread, without setting bStart.
		if (Brasaria_Entry_Model.getInstance().localInitData.initUrl == null) {
			mCallback.InitFail(flag);
			return;
		}
		bStart = true;
		String reqData = Brasaria_Entry_Model.getInstance().getRequestParams(0, null);
		// Set before the thread starts so that the failure reports in GetData and the final
		// callback carry this flag.
		mFlag = flag;
		net_execute(reqData);
	}
	
	private void net_execute(final String... param) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks until every URL has been tried or one succeeds, then yields "SUCCESS" or
				// "FAIL".
				String str = GetData(param[0], "");
				//回调到主线程中
				if(mBrasaria_Handler != null){
					Message msg = new Message();
					msg.obj = str;
					// The callback is replaced before sendMessage so that this message's string is
					// routed to Response.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String data) {
							Response(data);
						}
					});
					mBrasaria_Handler.sendMessage(msg);

				}
			}
		}).start();
	}
	/**
	 * @param flag 区分
	 * */
	public void setflag(int flag) {
		// Changes the flag that the next failure report and Response will use, even if a run is
		// already in progress.
		mFlag = flag;
	}
	public boolean getStart_Stype() {
		return bStart;
	}
	private String GetData(String req, String Url) {
		// Stays "FAIL" unless some URL's decrypted response is accepted by parseNetInitData; that
		// success also ends the loop.
		String result = "FAIL";
		int l_size = Brasaria_Entry_Model.getInstance().localInitData.initUrl.length;
		String str = null;
		for (int a = 0; a < l_size; a++) {
			mBrasaria_Go_Http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);

			str = mBrasaria_Go_Http.Get_HttpString(Brasaria_Entry_Model.getInstance().localInitData.initUrl[a], req,
					false,
					true,
					Brasaria_Statics.getHeader(),
					0);
			// An empty response is reported as an SdkNetInitFail event with the URL and the HTTP
			// error details, and the loop moves on to the next URL.
			if (Brasaria_Statics.IsNull(str)) {
				// 上报sdk初始化失败
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("flag", "" + mFlag);
					jsonObject.put("message","sdk net init result is null");
					jsonObject.put("errorUrl", mBrasaria_Go_Http.URL);
					jsonObject.put("errorMsg", mBrasaria_Go_Http.errorMsg);
					jsonObject.put("errorCode",mBrasaria_Go_Http.mErrorCode);

					HashMap<String,Object> extras = new HashMap<String,Object>();
					extras.put("eventKey", "SdkNetInitFail");
					extras.put("eventParams", jsonObject.toString());
					Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act",extras);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String decrypted = DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);

				// A response that decrypts but does not parse is also reported, with the raw
				// response attached.
				if (Brasaria_Entry_Model.getInstance().parseNetInitData(decrypted)) {
					result = "SUCCESS";
					break;
				}else{
					// 上报sdk初始化失败，解析json异常
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("flag", "" + mFlag);
						jsonObject.put("message","sdk net init result des is error or parse netinitdata is error");
						jsonObject.put("errorUrl", mBrasaria_Go_Http.URL);
						jsonObject.put("errorMsg", mBrasaria_Go_Http.errorMsg);
						jsonObject.put("errorCode",mBrasaria_Go_Http.mErrorCode);
						jsonObject.put("responseData",str);

						HashMap<String,Object> extras = new HashMap<String,Object>();
						extras.put("eventKey", "SdkNetInitFail");
						extras.put("eventParams", jsonObject.toString());
						Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act",extras);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Runs only after a failed attempt, since success breaks first; with three failing
			// URLs this adds about 1.5 s of sleep on top of the requests.
			try {
				// 等待500毫秒后尝试下一个地址
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private void Response(String str) {
		// Cleared before the callbacks so that a callback can call start again.
		bStart = false;
		
		if ("SUCCESS".equals(str)) {
			mCallback.InitSuccess(mFlag);
		} else {
			mCallback.InitFail(mFlag);
		}
	}

	
}
