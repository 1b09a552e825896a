/*
 * Shows one question's reply thread as a dialog. onCreate only requests the replies from the
 * network singleton and shows a loading indicator; the layout is inflated, the views are wired and
 * the list is filled only when the success callback arrives, so every view field stays null until
 * then. The back key, the back image and the yes button all end the same way: the entry singleton
 * hides this dialog, the image upload data is cleared and the web view reloads the URL given at
 * construction. The no button passes the same question id and reload URL to the entry's
 * AddQuestion.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mReplyListView;
	/**
	 * Question id sent with both the reply-list and evaluate requests, and passed on by the no
	 * button.
	 */
	private String mQid;
	private Context mContext;
	private ImageView mReply_back;
	private LinearLayout mReply_btn_layout;
	private Button mReply_no_btn, mReply_yes_btn;
	/**
	 * Filled once from the response and handed to the adapter as its own list, so both hold the
	 * same list.
	 */
	private List<JSONObject> mReplyList = new ArrayList<JSONObject>();
	private Brasaria_OpService_Question_Reply_Adapter mMyAdapter;
	/**
	 * Only the value 3 is checked; it hides the divider, describe text and button row in
	 * initReplyList.
	 */
	private int qStatus;
	/**
	 * URL the entry reloads into its web view whenever this dialog closes through back, success or
	 * failure.
	 */
	private String mReloadUrl;

	public Brasaria_OpService_Question_Reply(Context context, int theme,
			String qid, int qStatus, String reloadUrl) {
		super(context, theme);
		mQid = qid;
		mContext = context;
		this.qStatus = qStatus;
		this.mReloadUrl = reloadUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside cancels through Dialog itself, which does not run the hide, clear and
		// reload steps of closeQuestionDialog.
		setCanceledOnTouchOutside(true);
		// No content view is set here; initReplyList sets it once the reply list arrives.
		getReplyList();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts only on key-up. Down and multiple events for back, search and menu are
		// consumed below, so the default Dialog back handling never runs.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Same three steps, in the same order, as closeQuestionDialog.
				Brasaria_OpService_Entry.getInstance().hideReplyDialog();

				Brasaria_OpService_Update_Image.getInstance()
						.clearImageData();
				Brasaria_OpService_Entry.getInstance().reloadWebView(
						mReloadUrl);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mReply_back) {
			closeQuestionDialog();
		} else if (v == mReply_no_btn) {
			// Nothing here hides this dialog; the activity comes from a static field of
			// Brasaria_OpService_Activity.
			Brasaria_OpService_Entry.getInstance().AddQuestion(
					Brasaria_OpService_Activity.mOpService_Activity, mQid, mReloadUrl);
		} else if (v == mReply_yes_btn) {
			closeReplayQuestion();
		}
	}

	/**
	 * Sends the fixed value "5" as the evaluation of mQid. Both callbacks close the loading
	 * indicator first and then the dialog. On failure a toast is built from a format string
	 * resource filled with the response's "reset" value. If that key is missing, getString throws,
	 * the trace is printed and the dialog still closes.
	 */
	private void closeReplayQuestion() {
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity)
				.submitQuestionEvaluate(mQid, "5",
						new Brasaria_OpServiceCallBack() {
							@Override
							public void Brasaria_Success(JSONObject entity) {
								Logs.i("info", "submitQuestionEvaluate Success");
								CloseLoading();
								closeQuestionDialog();
							}

							@Override
							public void Brasaria_Fail(JSONObject entity) {
								Logs.i("info", "submitQuestionEvaluate fail");
								CloseLoading();
								if (entity != null) {
									try {
										String resetMessage = entity
												.getString("reset");
										if (resetMessage != null) {
											Brasaria_Toast
													.makeText(
															mContext,
															String.format(
																	Brasaria_GetResId.GetString(
																			Brasaria_OpService_Activity.mOpService_Activity,
																			"brasaria_service_netlink_error_message"),
																	resetMessage),
															Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								closeQuestionDialog();
							}
						});
		showLoading();
	}

	/**
	 * Shared close path used by the back image and both evaluate callbacks.
	 */
	private void closeQuestionDialog() {
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Update_Image.getInstance()
				.clearImageData();
		Brasaria_OpService_Entry.getInstance().reloadWebView(
				mReloadUrl);
	}

	/**
	 * Registered on the list view but empty, so tapping a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Runs only from the success callback. The back image and button row are found on the whole
	 * content view; the buttons, list and status-3 views are found inside the
	 * brasaria_service_binding_reply view.
	 */
	private void initReplyList() {
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply", "layout"));
		mReply_back = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_reply_back", "id"));
		View view = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_binding_reply", "id"));
		mReply_no_btn = (Button) view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_reply_no_btn", "id"));
		mReply_yes_btn = (Button) view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_reply_yes_btn", "id"));
		mReply_back.setOnClickListener(this);
		mReply_no_btn.setOnClickListener(this);
		mReply_yes_btn.setOnClickListener(this);
		mReply_btn_layout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_reply_btn_layout", "id"));
		// In landscape the button row gets 60 dp side margins; at density 2.0 each is
		// (int)(60*2.0+0.5) = 120 px.
		if (Brasaria_Statics.IsLANDSCAPE()) {
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mReply_btn_layout
					.getLayoutParams();
			margin.leftMargin = dip2px(Brasaria_OpService_Activity.mOpService_Activity, 60);
			margin.rightMargin = dip2px(Brasaria_OpService_Activity.mOpService_Activity, 60);
			mReply_btn_layout.requestLayout();
		}
		if (qStatus == 3) {
			ImageView line = (ImageView) view.findViewById(Brasaria_GetResId.GetId(mContext,
					"brasaria_reply_spiner_line", "id"));
			TextView text = (TextView) view.findViewById(Brasaria_GetResId.GetId(mContext,
					"brasaria_reply_describe_text", "id"));
			LinearLayout btnLayout = (LinearLayout) view.findViewById(Brasaria_GetResId.GetId(
					mContext, "brasaria_reply_btn_layout", "id"));
			line.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			btnLayout.setVisibility(View.GONE);
		}
		mReplyListView = (ListView) view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_reply_spiner_listview", "id"));
		// Always-scroll transcript mode keeps the list at its newest row when the data changes.
		mReplyListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mReplyListView.setOnItemClickListener(this);
		// Created for every response but attached only when there is at least one reply.
		mMyAdapter = new Brasaria_OpService_Question_Reply_Adapter(mContext);
		Brasaria_OpService_Entry.getInstance().hideWebview();
	}

	/**
	 * On success the layout is built before the array is read. Any exception in that block,
	 * including a missing "repalyList" key, hides the dialog and reloads the web view. With zero
	 * replies the layout shows with no adapter attached.
	 */
	private void getReplyList() {
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).getReplyList(
				mQid, new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject entity) {
						CloseLoading();
						try {
							initReplyList();
							JSONArray arr = entity.getJSONArray("repalyList");
							int size = arr.length();
							Logs.i("info", "question reply size =" + size);
							if (size > 0) {
								for (int i = 0; i < size; i++) {
									mReplyList.add(arr.getJSONObject(i));
								}
								// The adapter receives mReplyList itself, not a copy.
								mMyAdapter.refreshData(mReplyList, size);
								mReplyListView.setAdapter(mMyAdapter);
								// Jumps to the last reply; 4 replies select index 3.
								mReplyListView.setSelection(size - 1);
							}

						} catch (Exception e) {
							Logs.e("info", "question reply e =" + e);
							Brasaria_OpService_Entry.getInstance()
									.hideReplyDialog();
							Brasaria_OpService_Entry.getInstance()
									.reloadWebView(mReloadUrl);
						}
					}

					@Override
					public void Brasaria_Fail(JSONObject entity) {
						CloseLoading();
						// On failure no layout is ever set; the dialog is simply hidden and the
						// web view reloaded.
						Brasaria_OpService_Entry.getInstance()
								.hideReplyDialog();
						Brasaria_OpService_Entry.getInstance().reloadWebView(
								mReloadUrl);
					}
				});
		showLoading();
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * Adding 0.5 before the cast rounds to nearest for positive values: 60 dp at density 1.33
	 * gives 79.8 + 0.5 = 80.3, so 80 px rather than 79.
	 */
	private int dip2px(Context mContext, float dipValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
