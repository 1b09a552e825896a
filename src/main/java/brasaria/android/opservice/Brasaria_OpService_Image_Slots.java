package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * What the two question dialogs share: their pictures part (layout brasaria_service_image_slots:
 * the add button, the two picked pictures with their remove buttons), and the sending of the
 * question with its pictures. The pictures themselves are kept by
 * Brasaria_OpService_Update_Image.
 */
class Brasaria_OpService_Image_Slots implements View.OnClickListener {

	private Dialog mDialog;
	private Button mAddBtn;
	private ImageView[] mImages = new ImageView[2];
	private Button[] mDelBtns = new Button[2];

	Brasaria_OpService_Image_Slots(Dialog dialog) {
		mDialog = dialog;
		mAddBtn = (Button) find("brasaria_service_add_image");
		mAddBtn.setOnClickListener(this);
		for (int i = 0; i < 2; i++) {
			mImages[i] = (ImageView) find("brasaria_service_image" + (i + 1));
			mDelBtns[i] = (Button) find("brasaria_service_image" + (i + 1) + "_del");
			mImages[i].setOnClickListener(this);
			mDelBtns[i].setOnClickListener(this);
		}
		refresh();
	}

	private View find(String id) {
		return mDialog.findViewById(Brasaria_GetResId.GetId(mDialog.getContext(), id, "id"));
	}

	@Override
	public void onClick(View v) {
		if (v == mAddBtn) {
			Brasaria_OpService_Update_Image.getInstance().updateGameImage(new Brasaria_OpServiceCallBack() {
				@Override
				public void Brasaria_Success(JSONObject json) {
					refresh();
				}

				@Override
				public void Brasaria_Fail(JSONObject json) {
					// With a status the picture was too big; without one nothing was picked.
					if (json != null) {
						toast("brasaria_service_image_too_big");
					}
				}
			});
			return;
		}
		for (int i = 0; i < 2; i++) {
			if (v == mImages[i]) {
				new Brasaria_OpService_Display_Large_Image(mDialog.getContext(),
						Brasaria_GetResId.GetId(mDialog.getContext(), "brasaria_service_question_style", "style"), i).show();
			} else if (v == mDelBtns[i]) {
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(i);
				refresh();
			}
		}
	}

	/** Shows a small preview of each picked picture. */
	private void refresh() {
		int count = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
		for (int i = 0; i < 2; i++) {
			int visibility = i < count ? View.VISIBLE : View.GONE;
			mImages[i].setVisibility(visibility);
			mDelBtns[i].setVisibility(visibility);
			if (i < count) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				mImages[i].setImageBitmap(BitmapFactory.decodeFile(
						Brasaria_OpService_Update_Image.getInstance().getUpateImgName().get(i), options));
			}
		}
	}

	int getCount() {
		return Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
	}

	/**
	 * Sends the picked pictures for the message the server numbered qId/childId, then runs done on
	 * the main thread; a failed upload is told to the player first.
	 */
	void upload(String qId, String childId, final Runnable done) {
		if (getCount() == 0) {
			done.run();
			return;
		}
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity)
				.toUpdateImage(qId, childId, String.valueOf(getCount()), new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject json) {
						Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(done);
					}

					@Override
					public void Brasaria_Fail(JSONObject json) {
						toast("brasaria_service_upimage_fail");
						Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(done);
					}
				});
	}

	private void toast(String name) {
		Brasaria_Toast.makeText(mDialog.getContext(), Brasaria_GetResId.GetString(mDialog.getContext(), name),
				Toast.LENGTH_SHORT);
	}

	/**
	 * Starts sending a question or follow-up of this text: false, with a tip, when it is empty;
	 * else the loading shows.
	 */
	boolean startSending(String detail) {
		if (detail.length() == 0) {
			toast("brasaria_service_question_empty");
			return false;
		}
		Brasaria_Loading.show_Loading(mDialog.getContext(),
				Brasaria_GetResId.GetString(mDialog.getContext(), "brasaria_tip_loading"), false);
		return true;
	}

	/**
	 * The callback of a sent question or follow-up: once the server took it, the pictures go up
	 * for the message it numbered (question qId, or the answer's qId when qId is null), then the
	 * loading ends, the player is told, and done runs. A failure ends the loading with the server's
	 * reason when it gave one, as the reply thread shows it, else the network tip.
	 */
	Brasaria_OpServiceCallBack sent(final String qId, final Runnable done) {
		return new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject entity) {
				upload(qId != null ? qId : entity.optString("qId"), entity.optString("childId"), new Runnable() {
					@Override
					public void run() {
						Brasaria_Loading.stop_Loading();
						toast("brasaria_service_submit_success");
						done.run();
					}
				});
			}

			@Override
			public void Brasaria_Fail(JSONObject entity) {
				Brasaria_Loading.stop_Loading();
				Context context = mDialog.getContext();
				String reset = entity == null ? "" : entity.optString("reset");
				Brasaria_Toast.makeText(context, reset.length() == 0
						? Brasaria_GetResId.GetString(context, "brasaria_tip_opennetwork_ex")
						: String.format(Brasaria_GetResId.GetString(context, "brasaria_service_netlink_error_message"), reset),
						Toast.LENGTH_SHORT);
			}
		};
	}
}
