package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * The customer-service screen that Brasaria_OpService_Entry.EnterServiceQuestion starts: it shows
 * the service page in a Brasaria_OpService_Webview and passes the results of the pickers it starts
 * (image attach 99998, page file input 99997) back to them. A plain Activity, since those request
 * codes don't fit in 16 bits.
 */
public class Brasaria_OpService_Activity extends Activity {

	public static Brasaria_OpService_Activity mOpService_Activity;

	public static Activity getOpServiceActivity() {
		return mOpService_Activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_OpService_Activity onCreate");
		mOpService_Activity = this;
		Brasaria_OpService_Entry entry = Brasaria_OpService_Entry.getInstance();
		entry.mWebView = new Brasaria_OpService_Webview(this,
				Brasaria_GetResId.GetId(this, "brasaria_service_question_style", "style"));
		entry.mWebView.show_webview(entry.getInitUrl());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_OpService_Update_Image.getInstance().serviceActivityResult(requestCode, resultCode, data);
		if (Brasaria_OpService_Entry.getInstance().mWebView != null) {
			Brasaria_OpService_Entry.getInstance().mWebView.serviceActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mOpService_Activity == this) {
			mOpService_Activity = null;
		}
	}
}
