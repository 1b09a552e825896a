/*
 * Shows a fullscreen, translucent dialog that hosts a WebView for an in-app service page, and
 * turns marker fragments in loaded URLs into native actions. show_webview stores the URL and shows
 * the dialog. The first show runs onCreate, whose init sets up the WebView and loads the stored
 * URL with headers from Brasaria_OpService_Net. Page callbacks post messages to mHandler, which
 * opens the question-submit or reply screens through Brasaria_OpService_Entry, hides the dialog,
 * or closes it after a load error. File-chooser requests are started on the host activity and
 * answered through serviceActivityResult, which hands the picked files to the pending WebView
 * callback; closing or stopping the dialog also finishes that activity.
 */
package brasaria.android.opservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_OpService_Webview extends Dialog{
	/**
	 * Static, so each new dialog overwrites this context for every instance; it is used for
	 * resource lookups, toasts and the loading indicator.
	 */
	private static Context mContext;
	private ImageView mCloseButton;
	private String mUrl;
	private WebView mWebView = null;
	/**
	 * Pending single-file callback from the openFileChooser overloads; below API 21 it is answered
	 * and cleared by activityResultOK or activityResultCancel.
	 */
	private ValueCallback mUploadMessage;
	/**
	 * Pending multi-file callback from onShowFileChooser on API 21+. Only one is kept, and an
	 * earlier one is answered with null before it is replaced.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	
	/**
	 * Tags every chooser intent, so serviceActivityResult can pick out these results.
	 */
	private static final int FILE_CHOOSER_REQUEST_CODE = 99997;


	/**
	 * Runs page events posted by the WebViewClient: 1001 opens the question form, 1002 opens the
	 * reply screen for one question, and 1003 reports a network failure and closes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1001: {
					String url = (String) msg.obj;
					// Everything before the marker becomes the page to reload later. The URL must
					// contain the marker with its leading '#'; otherwise indexOf gives -1 and
					// substring throws.
					int eventIndex = url.indexOf("#event=openquestionsdkpage");
					String reloadUrl = url.substring(0,eventIndex);

					Brasaria_OpService_Entry.getInstance().SubmitQuestion(Brasaria_OpService_Activity.mOpService_Activity, reloadUrl);
				}
				break;
				case 1002: {

					String url = (String) msg.obj;
					int eventIndex = url.indexOf("#event=openmyquestionsdkpage&qid=");
					String reloadUrl = url.substring(0,eventIndex);

					// 33 is the length of the marker, so subUrl starts right after 'qid='.
					// Example: ...p#event=openmyquestionsdkpage&qid=42&qStatus=1 gives reloadUrl
					// ...p, subUrl 42&qStatus=1, qid 42 and status 1.
					String subUrl = url.substring(eventIndex + 33);

					// 查找qStatus=的位置
					int subIndexStart = subUrl.indexOf("&qStatus=");
					String qid = subUrl.substring(0, subIndexStart);
					// The offset 9 skips '&qStatus='. The remainder must parse as an integer, or
					// Integer.valueOf throws NumberFormatException.
					String status = subUrl.substring(subIndexStart + 9);

					Logs.i("info", "ReplayQuestion qid =" + qid + " qStatus=" + status);
					Brasaria_OpService_Entry.getInstance().ReplayQuestion(Brasaria_OpService_Activity.mOpService_Activity, qid, Integer.valueOf(status),reloadUrl);

					// hide() keeps the dialog and its WebView for a later return, unlike
					// closeDialog, which dismisses the dialog and finishes the host activity.
					hide();
				}
				break;
				case 1003:
					// 未连接到网络
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity,
							"brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT);
					closeDialog();
					break;

			}
		}
	};
	
	/**
	 * The theme argument is not used; the dialog always gets the platform's translucent, no-title,
	 * fullscreen theme. mWebView stays null until onCreate, which tells show_webview that no
	 * WebView exists yet.
	 */
	public Brasaria_OpService_Webview(Context context, int theme) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mWebView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Service_Webview onCreate");
		
		// The layout, like every resource here, is resolved by name at runtime through
		// Brasaria_GetResId.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_webview", "layout"));
		setCanceledOnTouchOutside(true);

		Locale sysLocale = Brasaria_LocaleUtils.getUserLocale(mContext);
		if (Brasaria_LocaleUtils.needUpdateLocale(mContext, sysLocale)) {
			Brasaria_LocaleUtils.updateEnterLocale(mContext);
		}
		
		// init ends by loading mUrl, so show_webview must set it before the first show().
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void init() {
		mWebView = ((WebView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_webview", "id")));
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_transparent", "color"));
		// The background is cleared by resource, by color and by alpha 0, so the translucent
		// dialog shows through until the page draws.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);

		WebViewClient client = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("info", "errorCode == " + errorCode + ", description == " + description + ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();
				// 未连接到网络
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);

				// Cancelling through the handler stops the load on any certificate error, and the
				// dialog then closes.
				handler.cancel();

				Brasaria_Loading.stop_Loading();
				closeDialog();

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Every navigation stays in this WebView and returns true, so no external browser
				// opens. These loads do not carry the headers from
				// Brasaria_OpService_Net.getHeader().
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// The indicator shown here is stopped in onPageFinished and onReceivedError.
				Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Logs.i("info", "onPageFinished, url == " + url);
				// 打开问题反馈页面
				if (url.contains("event=openquestionsdkpage")) {

					Message msg = new Message();
					msg.what = 1001;
					msg.obj = url;
					mHandler.sendMessage(msg);

				} else if (url.contains("event=openmyquestionsdkpage&qid=")) {// 打开反馈列表
					// 回复提交问题的界面
					Message msg = new Message();
					msg.what = 1002;
					msg.obj = url;
					mHandler.sendMessage(msg);

				}
				else if (url.contains("event=close")) { // 关闭当前页面
					closeDialog();
				} else if (url.contains("aihelp.net")){
					// mCloseButton is assigned after loadUrl in init. This callback runs after a
					// page finishes loading, by which time the field is already set.
					mCloseButton.setVisibility(View.VISIBLE);
				}

				// Runs after every branch, including after closeDialog.
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info","onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}
		};
		// 重载事件
		mWebView.setWebViewClient(client);

		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			// Stores the single-Uri callback and starts an image-only GET_CONTENT chooser on the
			// host activity; the result comes back through serviceActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;

				//Set up the intent to get an existing image
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

				intent.addCategory(Intent.CATEGORY_OPENABLE);
				//Set the mime type to get selectable files of desired file type, any application can be used.
				intent.setType("image/*");
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(intent,"File Chooser"), FILE_CHOOSER_REQUEST_CODE);

			}

			// This overload ignores acceptType and offers any file type.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;

				//Set up the intent to get an existing file
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				//Set the mime type to get selectable files of desired file type, any application can be used.
				intent.setType("*/*");
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(intent,"File Browser"), FILE_CHOOSER_REQUEST_CODE);
			}

			// acceptType and capture are ignored, and only images are offered, as in the
			// one-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

				mUploadMessage = uploadMsg;

				//Set up the intent to get an existing image
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				//Set the mime type to get selectable files of desired file type, any application can be used.
				intent.setType("image/*");
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);


			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
				}
				mFilePathCallback = filePathCallback;
				// createIntent builds the chooser intent from the page's file input settings.
				Intent intent = fileChooserParams.createIntent();
				try {
					Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// Returning false tells WebView no chooser was opened. Clearing mFilePathCallback keeps a
					// later result from answering a callback WebView has dropped.
					mFilePathCallback = null;
					return false;
				}
				return true;
			}

		};

		mWebView.setWebChromeClient(chromeClient);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		// Zoom and scrollbars are turned off so the page stays a fixed panel inside the dialog;
		// JavaScript and DOM storage are on for the page's scripts.
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);


		// On API 21+, compatibility mode lets an https page load some http content instead of
		// blocking all of it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		// First load of the stored URL, which show_webview supplied before show().
		mWebView.loadUrl(mUrl, Brasaria_OpService_Net.getHeader());


		// 关闭按钮
		mCloseButton = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_close", "id"));
		mCloseButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				closeDialog();
			}
			
		});

	}

	/**
	 * Sets mUrl and shows the dialog. On the first call mWebView is still null, so the load
	 * happens in init during onCreate. On later calls, while the WebView exists, the URL loads
	 * here directly.
	 */
	public void show_webview(String url) {
		// Resize keeps input fields above the keyboard, and the keyboard starts hidden.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Logs.i("info", "service show_webview url="+url);
		mUrl = url;
		if(mWebView != null){
			
			mWebView.loadUrl(url, Brasaria_OpService_Net.getHeader());
		}
		show();
	}

	/**
	 * Besides dismissing the dialog, it finishes the host activity when one is set.
	 */
	public void closeDialog() {
		Logs.i("info", "closeDialog()!!!");
		this.dismiss();
		if(Brasaria_OpService_Activity.mOpService_Activity!=null){
			Brasaria_OpService_Activity.mOpService_Activity.finish();
		}
	}

	public void reloadWebView() {
		Logs.i("info", "reloadWebView()!!!");
		// Needs a WebView created by onCreate and not yet cleared by onStop.
		mWebView.reload();
	}

	public void hideWebView() {
		Logs.i("info", "hideWebView()!!!");
	}

	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		// After this, mWebView is null, which is why dispatchKeyEvent and show_webview check for
		// null.
		mWebView = null;
		Logs.i("info", "onStopWebView()!!!");
		if(Brasaria_OpService_Activity.mOpService_Activity!=null){
			Brasaria_OpService_Activity.mOpService_Activity.finish();
		}
	}

	/**
	 * Back is acted on only at key up: it walks back through the page history and closes the
	 * dialog once there is none. Down and repeat events for Back, Menu and Search are consumed, so
	 * Dialog's default Back handling never cancels the dialog.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if (event.getAction() == (KeyEvent.ACTION_UP)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){// 物理（实体）按键
				if(mWebView!=null){
					if(mWebView.canGoBack()){
						mWebView.goBack();
					}
					else{
						Logs.i("info", "1234567890-0987654321");
						closeDialog();
					}
					
				}else{
					Logs.i("info", "1234567890-0987654321");
					closeDialog();
				}
				
				return true;

		}
			// Menu and Search key-ups are swallowed with no action.
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				return true;

			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				return true;

		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)

				return true;

			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)

				return true;

			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)

				return true;
		}

		return super.dispatchKeyEvent(event);

	}


	/**
	 * Chooser intents are started on the host activity, so their results arrive there; this method
	 * takes them and routes them by result code.
	 */
	public void serviceActivityResult(final int requestCode, final int resultCode, Intent data) {
		Logs.i("info", "resultCode = " + resultCode + " requestCode= " + requestCode);

		// Only FILE_CHOOSER_REQUEST_CODE is handled. Other request codes, and result codes other than
		// OK or CANCELED, leave any pending callback unanswered.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
				activityResultOK(data, resultCode);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (requestCode == FILE_CHOOSER_REQUEST_CODE){
				activityResultCancel(data, resultCode);
			}
		}

	}

	private void activityResultOK(Intent data, int resultCode) {

		// Both branches test the same SDK level as the chooser entry points: mFilePathCallback is set by
		// onShowFileChooser (API 21+), and mUploadMessage by the openFileChooser overloads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mFilePathCallback == null) {
				return;
			}

			// parseResult turns the OK result into the array of picked Uris, or null when the data
			// holds none.
			mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,data));
			mFilePathCallback = null;

		} else {
			if (mUploadMessage == null) {
				return;
			}

			Uri result = data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * Answering with null tells WebView that no file was chosen. Clearing the field lets the next
	 * chooser request start fresh.
	 */
	private void activityResultCancel(Intent data,int resultCode) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			if (mFilePathCallback == null) {
				return;
			}

			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;

		} else {

			if (mUploadMessage == null) {
				return;
			}

			// resultCode is RESULT_CANCELED on this path, so result stays null.
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			} else {
				result = null;
			}

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}
	
}
