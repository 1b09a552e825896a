package brasaria.tools.android.phoneinfo;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, from Google Play services. It blocks, so it must not run on the
 * main thread.
 */
public class Brasaria_AdvertisingIdClient {

	public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws Exception {
		return AdvertisingIdClient.getAdvertisingIdInfo(context);
	}
}
