/*
 * Reports whether an activity holds every requested permission, with the count of missing ones
 * logged.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Permission {

    private static final String Log_tag = "Brasaria_OpService_Permission >> ";

    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1111101;

    public static boolean checkPermission(Activity mActivity, String... permission) {
        boolean res = true;
        // Below Android 6.0 permissions are granted at install, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return res;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String p :permission) {
            int hasp = mActivity.checkSelfPermission(p);
            if(hasp != PackageManager.PERMISSION_GRANTED){
                list.add(p);
            }
        }
        int i = 0;
        String[] reqPermission = new String[list.size()];
        for (String p :list) {
            reqPermission[i] = p;
            i++;
        }
        Logs.i("info", Log_tag+" size = "+i);
        // Any missing permission gives false; an empty permission list gives true.
        if(i > 0){
            res = false;
        }
        return res;
    }

}
