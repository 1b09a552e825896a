/*
 * Stand-in for androidx.core's NotificationManagerCompat (androidx comes as AARs that this build
 * can't use): it asks the platform's notification manager.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {

	private final NotificationManager manager;

	private NotificationManagerCompat(Context context) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationManagerCompat from(Context context) {
		return new NotificationManagerCompat(context);
	}

	public boolean areNotificationsEnabled() {
		return manager.areNotificationsEnabled();
	}
}
