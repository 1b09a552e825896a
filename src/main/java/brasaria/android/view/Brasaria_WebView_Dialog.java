package brasaria.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * A full-screen dialog showing one web page (layout brasaria_webview_dialog); the page's links
 * open in it too, and its close button dismisses it.
 */
public class Brasaria_WebView_Dialog extends Dialog {

	private Context mContext;
	private String mUrl;

	public Brasaria_WebView_Dialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_webview_dialog", "layout"));
		WebView webView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_webview_dialog_web", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_webview_dialog_close", "id"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	public void show_webview(String url) {
		Logs.i("info", "Brasaria_WebView_Dialog show_webview url = " + url);
		mUrl = url;
		show();
	}
}
