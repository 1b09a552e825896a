package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * A push channel: Brasaria_Push_Channels_Manage creates the one that
 * brasaria.android.channels.Push.Info.Brasaria_Channels_Info names and forwards the lifecycle to
 * it. A channel overrides the lifecycle calls it needs.
 */
public abstract class Brasaria_Base_Push {

	public abstract void Init(Context context);

	/** The token the push service gave this device, or null while it has none. */
	public abstract String getPushToken();

	/** The game's settings for the push channel. */
	public abstract void Channel_Spreads(HashMap<String, Object> Map_Values);

	public void Destroyed() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
