/*
 * Stand-in for the SDK's bridge to the HelpShift help-desk SDK, a third-party SDK that isn't
 * here. The switch stays off, so Brasaria_OpService_Entry runs its own customer service;
 * openServiceActivity only logs what it was asked to open, as there is no help desk to open.
 */
package brasaria.android.helpshift;

import android.app.Activity;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Base_HelpShift {

	/** Whether the help-desk SDK serves customer service instead of the SDK's own screens. */
	public static boolean isHelpShift_SDK = false;

	public static void openServiceActivity(Activity activity, String tags) {
		Logs.i("info", "HelpShift openServiceActivity tags=" + tags + ": no help-desk SDK here");
	}
}
