/*
 * Resolves one device identifier string; SDKUtils.getIMEI calls it with the context saved from the
 * activity.
 */
package galtevio.playcrab.bridge;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SystemUtil {

    /**
     * 获取IMEI，Android Q及以上或取不到IMEI时返回ANDROID_ID
     *
     * @param context 上下文
     * @return IMEI
     */
    public static String getIMEI(Context context) {
        String imei;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                imei = tm.getDeviceId();
                // A null or empty device ID, as on hardware without telephony, also falls back.
                if (TextUtils.isEmpty(imei)) {
                    imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
            // The catch covers errors such as a missing phone-state permission or a null telephony
            // service, and falls back to ANDROID_ID.
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return imei;
    }

}
