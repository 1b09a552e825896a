package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog for a follow-up to question mQid (layout brasaria_service_reply_add), opened over its
 * reply thread: detail and up to two pictures. Once sent, the thread closes too and the service
 * page is loaded again from mReloadUrl; Back only leaves this dialog.
 */
public class Brasaria_OpService_Question_Reply_Add extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String mQid;
	private String mReloadUrl;
	private ImageView mBack;
	private EditText mDetail;
	private Button mSubmit_btn;
	private Brasaria_OpService_Image_Slots mImages;

	public Brasaria_OpService_Question_Reply_Add(Context context, int theme, String qid, String reloadUrl) {
		super(context, theme);
		mContext = context;
		mQid = qid;
		mReloadUrl = reloadUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add", "layout"));
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add_back", "id"));
		mDetail = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add_detail", "id"));
		mSubmit_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add_btn", "id"));
		mBack.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		mImages = new Brasaria_OpService_Image_Slots(this);
	}

	@Override
	public void onBackPressed() {
		closeAddDialog();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			closeAddDialog();
		} else if (v == mSubmit_btn) {
			submitAddQuestion();
		}
	}

	private void submitAddQuestion() {
		String detail = mDetail.getText().toString().trim();
		if (detail.length() == 0) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_question_empty"),
					Toast.LENGTH_SHORT);
			return;
		}
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).toSubmitAddQuestion(
				mQid, detail, String.valueOf(mImages.getCount()), new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject entity) {
						Logs.i("info", "toSubmitAddQuestion Success");
						mImages.upload(mQid, entity.optString("childId"), new Runnable() {
							@Override
							public void run() {
								Brasaria_Loading.stop_Loading();
								Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
										"brasaria_service_submit_success"), Toast.LENGTH_SHORT);
								closeAddDialog();
								Brasaria_OpService_Entry.getInstance().hideReplyDialog();
								Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
							}
						});
					}

					@Override
					public void Brasaria_Fail(JSONObject entity) {
						Logs.i("info", "toSubmitAddQuestion fail");
						Brasaria_Loading.stop_Loading();
						Brasaria_OpService_Image_Slots.toastFailure(mContext, entity);
					}
				});
	}

	private void closeAddDialog() {
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
	}
}
