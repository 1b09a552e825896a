/*
 * Binds a list of reply JSON objects to list rows, each row holding both a user layout and a
 * service layout, with setReplyView showing one of them according to replayType. Row views are
 * inflated once and reused through a ViewHolder stored as the view's tag. Up to two image URLs per
 * reply load as thumbnails through one shared image loader. Tapping a thumbnail re-reads its URL
 * from the item and opens a DisplayLargeImage dialog that loads it again at a larger size
 * argument. The list comes from the caller through refreshData and is held by reference, not
 * copied.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply_Adapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before refreshData is called.
	 */
	private List<JSONObject> mObjects = new ArrayList<JSONObject>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * One loader for every row and for DisplayLargeImage, built from the activity in the static
	 * field rather than the context passed in.
	 */
	public Brasaria_OpService_ImageLoader mImageLoader;

	public Brasaria_OpService_Question_Reply_Adapter(Context context) {
		init(context);
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show on the next redraw.
	 * Nothing here notifies observers; the caller must attach or refresh the list view itself, as
	 * the reply dialog does by calling setAdapter right after this.
	 */
	public void refreshData(List<JSONObject> objects, int resetPosition) {
		this.mObjects = objects;
		int pos = 0;
		if (resetPosition >= 0) {
			pos = resetPosition;
		}
		if (pos < mObjects.size()) {

		} else {
			int size = mObjects.size();
		}
	}

	/**
	 * The inflater comes from the given context, while the image loader uses the static activity.
	 */
	private void init(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new Brasaria_OpService_ImageLoader(Brasaria_OpService_Activity.mOpService_Activity);
	}

	public interface IOnItemSelectListener {

		public void onItemClick(int index);

	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public JSONObject getItem(int pos) {
		// Per the List contract, a position outside the list throws IndexOutOfBoundsException.
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids change when items shift.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_spiner_item",
							"layout"), null);
			holder = new ViewHolder();
			holder.mUser_layout = (LinearLayout) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_layout", "id"));
			holder.mGservice_layout = (LinearLayout) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_service_layout", "id"));
			holder.mGservice_name = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_name", "id"));
			holder.mGservice_content = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_content", "id"));
			holder.mGservice_time = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_time", "id"));
			holder.mGserviceImage1 = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_image1", "id"));
			holder.mGserviceImage2 = (ImageView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_gservice_image2", "id"));
			holder.mUser_name = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(
					mContext, "brasaria_service_reply_user_name", "id"));
			holder.mUser_content = (TextView) convertView
					.findViewById(Brasaria_GetResId.GetId(mContext,
							"brasaria_service_reply_user_content", "id"));
			holder.mUser_time = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(
					mContext, "brasaria_service_reply_user_time", "id"));
			holder.mUserImage1 = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(
					mContext, "brasaria_service_reply_user_image1", "id"));
			holder.mUserImage2 = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(
					mContext, "brasaria_service_reply_user_image2", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setReplyView(position, holder);
		return convertView;
	}

	/**
	 * replayType 1 fills the user layout and 2 fills the service layout. Both visibilities are set
	 * each time, since a recycled row may have either one showing. A missing text or url key
	 * reads as "", so no field keeps the recycled row's old content. Any other type, or a missing
	 * replayType, leaves the recycled row as it was.
	 */
	private void setReplyView(final int position, ViewHolder holder) {
		JSONObject json = getItem(position);
		try {
			// A value that cannot be read as an int also throws here and ends in the catch below.
			int replayType = json.getInt("replayType");
			if (replayType == 1) {
				holder.mGservice_layout.setVisibility(View.GONE);
				holder.mUser_layout.setVisibility(View.VISIBLE);
				holder.mUser_name.setText(json.optString("roleName"));
				// detail is parsed as HTML, and with LinkMovementMethod set below, links in it
				// respond to taps.
				holder.mUser_content.setText(Html.fromHtml(json.optString("detail")));
				holder.mUser_time.setText(json.optString("replayTime"));
				// A missing url key reads as "". IsNull decides whether each image shows.
				final String url1 = json.optString("url1");
				final String url2 = json.optString("url2");
				holder.mUser_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				if (!Brasaria_Statics.IsNull(url1)) {
					holder.mUserImage1.setVisibility(View.VISIBLE);
					// Thumbnails use size argument 128; DisplayLargeImage uses 512 for the same
					// URL.
					mImageLoader.DisplayImage(url1, holder.mUserImage1, 128);
					// The listener captures position and re-reads url1 from the item at click
					// time; rebinding a recycled row replaces it.
					holder.mUserImage1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String image_url = getDisplayImage(1,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,
													"brasaria_service_question_style",
													"style"), image_url).show();
								}
							});
				} else {
					// A hidden image may keep an older listener, but a GONE view cannot be tapped.
					holder.mUserImage1.setVisibility(View.GONE);
				}
				if (!Brasaria_Statics.IsNull(url2)) {
					holder.mUserImage2.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(url2, holder.mUserImage2, 128);
					holder.mUserImage2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String image_url = getDisplayImage(2,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,
													"brasaria_service_question_style",
													"style"), image_url).show();
								}
							});
				} else {
					holder.mUserImage2.setVisibility(View.GONE);
				}
			} else if (replayType == 2) {
				// Service branch: the same steps as the user branch, applied to the service
				// layout's views.
				holder.mUser_layout.setVisibility(View.GONE);
				holder.mGservice_layout.setVisibility(View.VISIBLE);
				holder.mGservice_name.setText(json.optString("roleName"));
				holder.mGservice_content.setText(Html.fromHtml(json
						.optString("detail")));
				holder.mGservice_time.setText(json.optString("replayTime"));
				final String url1 = json.optString("url1");
				final String url2 = json.optString("url2");
				holder.mGservice_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				if (!Brasaria_Statics.IsNull(url1)) {
					holder.mGserviceImage1.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(url1, holder.mGserviceImage1, 128);
					holder.mGserviceImage1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String image_url = getDisplayImage(1,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,
													"brasaria_service_question_style",
													"style"), image_url).show();
								}
							});
				} else {
					holder.mGserviceImage1.setVisibility(View.GONE);
				}
				if (!Brasaria_Statics.IsNull(url2)) {
					holder.mGserviceImage2.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(url2, holder.mGserviceImage2, 128);
					holder.mGserviceImage2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String image_url = getDisplayImage(2,
											position);
									new DisplayLargeImage(
											Brasaria_OpService_Activity.mOpService_Activity,
											Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity,
													"brasaria_service_question_style",
													"style"), image_url).show();
								}
							});
				} else {
					holder.mGserviceImage2.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Index 1 reads url1 and any other index reads url2. A missing key leaves url as "", printed
	 * as a stack trace, and that value is still returned.
	 */
	private String getDisplayImage(int index, int position) {
		JSONObject json = getItem(position);
		String url = "";
		try {
			if (index == 1) {
				url = json.getString("url1");
			} else {
				url = json.getString("url2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 放大显示图片
	 * */
	class DisplayLargeImage extends Dialog {
		String mImageUrl;

		public DisplayLargeImage(Context context, int theme, String image_url) {
			super(context, theme);
			mImageUrl = image_url;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Builds its content in code: a centred LinearLayout filling the dialog with 10 dp top
			// and bottom margins, holding one ImageView stretched with FIT_XY so the picture fills
			// it whatever its aspect ratio. Being an inner class, it loads through the adapter's
			// mImageLoader.
			super.onCreate(savedInstanceState);
			Logs.i("info", "DisplayLargeImage onCreate");
			LinearLayout layout = new LinearLayout(Brasaria_OpService_Activity.mOpService_Activity);
			ImageView image = new ImageView(Brasaria_OpService_Activity.mOpService_Activity);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lParams.setMargins(0, dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10), 0,
					dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10));
			layout.setGravity(Gravity.CENTER);
			layout.setLayoutParams(lParams);
			Logs.i("info", "mUserImage1 onCreate mImageUrl =" + mImageUrl);
			mImageLoader.DisplayImage(mImageUrl, image, 512);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
			layout.addView(image);
			setContentView(layout);
		}

		/**
		 * Same rounding as the reply dialog's dip2px: 10 dp at density 3.0 gives 30.5, so 30 px.
		 */
		private int dip2px(Context mContext, float dipValue) {
			final float scale = mContext.getResources().getDisplayMetrics().density;
			return (int) (dipValue * scale + 0.5f);
		}
	}

	/**
	 * 控件包裹类
	 * */
	public static class ViewHolder {
		/**
		 * In each row only one of these two layouts is visible; setReplyView switches them for
		 * replayType 1 and 2.
		 */
		public LinearLayout mUser_layout;
		public LinearLayout mGservice_layout;
		public TextView mUser_name;
		public TextView mUser_content;
		public TextView mUser_time;
		public TextView mGservice_name;
		public TextView mGservice_content;
		public TextView mGservice_time;
		public ImageView mUserImage1;
		public ImageView mUserImage2;
		public ImageView mGserviceImage1;
		public ImageView mGserviceImage2;
	}
}
