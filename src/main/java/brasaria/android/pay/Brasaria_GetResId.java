/*
 * Looks up resource ids, strings and drawables by name in the app's own package at run time.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Brasaria_GetResId {
	
	public static int GetId(Context mContext, String name, String defType) {
		String pkgName = mContext.getPackageName();
		return mContext.getResources().getIdentifier(name,
				defType, pkgName);
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	public static String GetString(Context mContext,String Name){
		int id = GetId(mContext, Name, "string");
		return mContext.getResources().getString(id);

	}
	
	public static Drawable GetDrawable(Context mContext,String Name){
		int id = GetId(mContext, Name, "drawable");
		return mContext.getResources().getDrawable(id);

	}	
}
