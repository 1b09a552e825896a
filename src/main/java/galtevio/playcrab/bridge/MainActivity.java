/*
 * Hands this activity to SDKUtils and then forwards each lifecycle callback, activity result,
 * permission result, new intent, configuration change and the back key to it. On the start side
 * (create, start, restart, resume, new intent, results, configuration) the Unity player's super
 * method runs first and SDKUtils second. On the stop side (pause, stop, destroy) SDKUtils runs
 * first, while the player is still active, and super runs after it.
 */
package galtevio.playcrab.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity: it hands itself to SDKUtils and forwards its lifecycle, results, new
 * intents, configuration changes and the back key.
 */
public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setActivity runs before SDKUtils.onCreate, so the activity has already been handed over
		// when the SDK's create callback runs.
		SDKUtils.setActivity(this);
		SDKUtils.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKUtils.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKUtils.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKUtils.onResume();
	}

	@Override
	protected void onPause() {
		// The order is reversed here: SDKUtils pauses before the Unity player does.
		SDKUtils.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		SDKUtils.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SDKUtils.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKUtils.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKUtils.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes only to SDKUtils, and its return value says whether the key was
			// consumed. super is not called for it, so the Unity player never sees a back press.
			return SDKUtils.onKeyDown();
		}
		return super.onKeyDown(keyCode, event);
	}
}
