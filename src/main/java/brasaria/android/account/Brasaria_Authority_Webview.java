/*
 * A dialog whose show_webview builds a new WebView with JavaScript and DOM storage on, loads the
 * url with the headers from Brasaria_Statics.getHeader and shows itself. The plain WebViewClient
 * keeps followed links inside this view.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.pay.Brasaria_Statics;

/**
 * A full-screen page of the user centre (user centre, payment record); back closes it.
 */
public class Brasaria_Authority_Webview extends Dialog {

	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
	}

	public void show_webview(String url) {
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url, Brasaria_Statics.getHeader());
		show();
	}
}
