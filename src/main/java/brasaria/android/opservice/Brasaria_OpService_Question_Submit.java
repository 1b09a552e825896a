/*
 * A new question is built in three steps. onCreate fills the layout, loads the category spinner
 * from the string array brasaria_service_question_categories and hands the dialog to a
 * Brasaria_OpService_Image_Slots. submitQuestion checks the detail and sends everything with the
 * picture count. The sent callback then uploads the pictures and closes the dialog.
 */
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

import brasaria.android.pay.Brasaria_GetResId;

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
		// The array's order decides the ids sent: the first entry goes out as "1", the second as
		// "2", and so on.
		ArrayAdapter<CharSequence> categories = ArrayAdapter.createFromResource(mContext,
				Brasaria_GetResId.GetId(mContext, "brasaria_service_question_categories", "array"),
				android.R.layout.simple_spinner_item);
		categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(categories);
		mBack.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		// Image_Slots must be made after setContentView, because it looks up its buttons and
		// previews in this dialog.
		mImages = new Brasaria_OpService_Image_Slots(this);
	}

	/**
	 * Leaving by the Back key goes through the same close as the back icon, so the service page is
	 * reloaded even when nothing was sent.
	 */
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
		if (!mImages.startSending(detail)) {
			return;
		}
		// The phone and e-mail are only trimmed; they may be empty and are not checked here.
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).toSubmitQuestion(
				String.valueOf(mCategory.getSelectedItemPosition() + 1), detail,
				mMobile.getText().toString().trim(), mEmail.getText().toString().trim(),
				String.valueOf(mImages.getCount()), mImages.sent(null, new Runnable() {
					@Override
					public void run() {
						// This runs only on success; a failed send leaves the dialog open with its
						// text and pictures, so the player can try again.
						closeSubmitDialog();
					}
				}));
	}

	/** Leaves the dialog: the picked pictures are dropped and the service page shows again. */
	private void closeSubmitDialog() {
		// The pictures are dropped before the reload, so the next dialog starts with no pictures.
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}
}
