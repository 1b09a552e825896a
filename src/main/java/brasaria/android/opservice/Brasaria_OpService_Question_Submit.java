package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog for a new question (layout brasaria_service_submit): category, detail, phone and e-mail,
 * and up to two pictures. Opened from the service page; on leaving, the page is loaded again from
 * mReloadUrl.
 */
public class Brasaria_OpService_Question_Submit extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String mReloadUrl;
	private ImageView mBack;
	private Spinner mCategory;
	private EditText mDetail, mMobile, mEmail;
	private Button mSubmit_btn;
	private Brasaria_OpService_Image_Slots mImages;

	public Brasaria_OpService_Question_Submit(Context context, int theme, String reloadUrl) {
		super(context, theme);
		mContext = context;
		mReloadUrl = reloadUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit", "layout"));
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_back", "id"));
		mCategory = (Spinner) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_category", "id"));
		mDetail = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_detail", "id"));
		mMobile = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_mobile", "id"));
		mEmail = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_email", "id"));
		mSubmit_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_btn", "id"));
		ArrayAdapter<CharSequence> categories = ArrayAdapter.createFromResource(mContext,
				Brasaria_GetResId.GetId(mContext, "brasaria_service_question_categories", "array"),
				android.R.layout.simple_spinner_item);
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(categories);
		mBack.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		mImages = new Brasaria_OpService_Image_Slots(this);
	}

	@Override
	public void onBackPressed() {
		closeSubmitDialog();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			closeSubmitDialog();
		} else if (v == mSubmit_btn) {
			submitQuestion();
		}
	}

	/** The category is sent as its place in the list, counted from 1. */
	private void submitQuestion() {
		String detail = mDetail.getText().toString().trim();
		if (detail.length() == 0) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_question_empty"),
					Toast.LENGTH_SHORT);
			return;
		}
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).toSubmitQuestion(
				String.valueOf(mCategory.getSelectedItemPosition() + 1), detail,
				mMobile.getText().toString().trim(), mEmail.getText().toString().trim(),
				String.valueOf(mImages.getCount()), new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject entity) {
						Logs.i("info", "toSubmitQuestion Success");
						mImages.upload(entity.optString("qId"), entity.optString("childId"), new Runnable() {
							@Override
							public void run() {
								Brasaria_Loading.stop_Loading();
								Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
										"brasaria_service_submit_success"), Toast.LENGTH_SHORT);
								closeSubmitDialog();
							}
						});
					}

					@Override
					public void Brasaria_Fail(JSONObject entity) {
						Logs.i("info", "toSubmitQuestion fail");
						Brasaria_Loading.stop_Loading();
						Brasaria_OpService_Image_Slots.toastFailure(mContext, entity);
					}
				});
	}

	/** Leaves the dialog: the picked pictures are dropped and the service page shows again. */
	private void closeSubmitDialog() {
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}
}
