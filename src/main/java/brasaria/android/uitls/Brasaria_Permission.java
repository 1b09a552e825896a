package brasaria.android.uitls;

import android.app.Activity;

import brasaria.android.opservice.Brasaria_OpService_Permission;

/**
 * Asks the system for the permissions the activity doesn't hold yet. The check itself is
 * Brasaria_OpService_Permission's, which only checks.
 */
public class Brasaria_Permission {

	/** true when all are granted already; otherwise the system's prompt opens and false is returned. */
	public static boolean checkPermission(Activity activity, String... permission) {
		if (Brasaria_OpService_Permission.checkPermission(activity, permission)) {
			return true;
		}
		activity.requestPermissions(permission, Brasaria_OpService_Permission.REQUEST_CODE_ASK_PERMISSIONS);
		return false;
	}
}
