package brasaria.android.pay.gw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_SSID_Info;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The payment page of the order under way, in a WebView. The page ends the payment by going to
 * RESULT_URL?status=<0 paid, else the failure code>&ssid=<order>&channelOrderId=<the channel's
 * order id>; the dialog takes that address instead of loading it. A paid order's receipt is then
 * synced (Brasaria_SSID_Info, kept for a later try when that fails) and the payment ends in
 * Brasaria_PaymentSuccess; an unpaid one, or the player closing the page, ends in
 * Brasaria_PaymentFail.
 */
public class Brasaria_GW_ShowDialog {

	/** Where the payment page sends the player with the payment's result. */
	public static final String RESULT_URL = "brasariapay://result";
	/** The code of a payment the player closed before the page gave its result. */
	public static final int PAY_CANCEL = -3;

	private final Context mContext;
	private Dialog mDialog;

	public Brasaria_GW_ShowDialog(Context context) {
		mContext = context;
	}

	public void showDialog(String url) {
		mDialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		Button close = new Button(mContext);
		close.setText(Brasaria_GetResId.GetString(mContext, "brasaria_gw_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(RESULT_URL)) {
					mDialog.dismiss();
					onResult(Uri.parse(url));
					return true;
				}
				return false;
			}
		});
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mDialog.setContentView(layout);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Brasaria_Statics.PaymentFail(PAY_CANCEL);
			}
		});
		webView.loadUrl(url);
		mDialog.show();
	}

	private void onResult(Uri result) {
		int status = Integer.parseInt(result.getQueryParameter("status"));
		Logs.i("info", "Brasaria_GW_ShowDialog result status = " + status);
		if (status != 0) {
			Brasaria_Statics.PaymentFail(status);
			return;
		}
		final ChargeInfo charge = Brasaria_Entry_Model.getInstance().mChargeInfo;
		charge.setChannelOrderId(result.getQueryParameter("channelOrderId"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_SSID_Info().SynSSID(charge.getChargeCash(), charge.getCurrencyType(), charge.getPropId(),
						charge.getPropName(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
						charge.getVirtualCoinUnit(), charge.getVirtualCoin(), charge.getChannelOrderId(),
						charge.getOrderId(), Brasaria_Statics.getTimeDate(), charge.getChargeUnitId(), true);
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(0, charge.getOrderId(),
								charge.getChannelOrderId(), charge.getPropId());
					}
				});
			}
		}).start();
	}
}
