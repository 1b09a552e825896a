package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Brasaria_GetResId {
	
	public static int GetId(Context mContext, String name, String str) {
		String pkgName = mContext.getPackageName();
		int fmt = mContext.getResources().getIdentifier(name,
				str.toString(), pkgName);
		return fmt;
	}
	
	public static String GetString(Context mContext,String Name){
		int fmt = GetId(mContext, Name, "string");
		return mContext.getResources().getString(fmt);

	}
	
	public static Drawable GetDrawable(Context mContext,String Name){
		int fmt = GetId(mContext, Name, "drawable");
		return mContext.getResources().getDrawable(fmt);

	}	
}
