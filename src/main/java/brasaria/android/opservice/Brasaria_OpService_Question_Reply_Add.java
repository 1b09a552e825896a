/*
 * A follow-up is built in three steps. onCreate fills the layout and gives the dialog to a
 * Brasaria_OpService_Image_Slots for the pictures. submitAddQuestion checks the text and sends it
 * through Brasaria_OpService_Net. The callback from Image_Slots.sent uploads the pictures and then
 * runs the closing steps. The picked pictures live in the shared Brasaria_OpService_Update_Image,
 * not in this dialog.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import brasaria.android.pay.Brasaria_GetResId;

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
		// Image_Slots finds its views in this dialog, so it must come after setContentView; its
		// constructor already shows any pictures held in Brasaria_OpService_Update_Image.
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
		// The detail is trimmed first, so text of only spaces counts as empty and gets the tip;
		// otherwise the loading shown here is ended by the sent callback.
		if (!mImages.startSending(detail)) {
			return;
		}
		// mQid is handed to sent, so the pictures go up under this question's id and only childId
		// is taken from the server's answer.
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).toSubmitAddQuestion(
				mQid, detail, String.valueOf(mImages.getCount()), mImages.sent(mQid, new Runnable() {
					@Override
					public void run() {
						// These steps run only after success; on failure the dialog stays open
						// with its text and pictures.
						closeAddDialog();
						Brasaria_OpService_Entry.getInstance().hideReplyDialog();
						Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
					}
				}));
	}

	/**
	 * Clearing matters because each Image_Slots reads the same Update_Image, so leftover pictures
	 * would show up in the next dialog.
	 */
	private void closeAddDialog() {
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
	}
}
