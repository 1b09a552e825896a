package brasaria.android.pay;

import android.os.Handler;
import android.os.Message;

/**
 * Hands a worker thread's text result (msg.obj) to its callback on the thread that built it.
 */
public class Brasaria_Handler extends Handler {

	private Brasaria_HandlerCallBack mCallBack;

	public interface Brasaria_HandlerCallBack {
		void handlerCallBack(String content);
	}

	public void setHandlerCallback(Brasaria_HandlerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mCallBack != null) {
			mCallBack.handlerCallBack((String) msg.obj);
		}
	}
}
