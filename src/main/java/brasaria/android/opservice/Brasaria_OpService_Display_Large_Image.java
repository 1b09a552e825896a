package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brasaria.tools.android.logs.Logs;

/**
 * Full-screen dialog for one image; mPos selects which image the shared updater draws into the
 * view.
 */
public class Brasaria_OpService_Display_Large_Image extends Dialog {

	int mPos = 0;
	public Brasaria_OpService_Display_Large_Image(Context context,
			int theme, int pos) {
		super(context, theme);
		mPos = pos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(Brasaria_OpService_Activity.mOpService_Activity);
		ImageView  img = new ImageView(Brasaria_OpService_Activity.mOpService_Activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10), 0,
				dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10));
		layout.setLayoutParams(params);

		Logs.i("info", "Display_Large_Image onCreate mPos =" + mPos);		
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 512 is passed as the size for this view, separate from the 128 size the image loader
		// keeps in memory.
		Brasaria_OpService_Update_Image.getInstance().displayLargeImage(img, mPos, 512);
		layout.addView(img);
		setContentView(layout);
	}
	
	/**
	 * Converts dp to pixels, rounded to nearest: 10 dp at density 1.5 gives 10*1.5+0.5 = 15.5,
	 * cast to 15.
	 */
	private int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  

}
