/*
 * Activity that calls the superclass for each lifecycle, result, permission, configuration,
 * intent, key, touch, back and attach callback. It logs the call and then passes it to the
 * matching static Brasaria_GameEntry method with itself as the first argument. In onCreate it
 * installs a message listener that does nothing, so messages addressed to the game engine are
 * dropped.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import brasaria.tools.android.logs.Logs;

public class Brasaria_SDK_Activity extends Activity{

    private static final String LogTag = "Our_unityInfo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i(LogTag,"Our_unityInfoBrasaria_GameEntry onCreate  ");

        // Installed before Brasaria_GameEntry.onCreate, so a listener is already in place when the
        // entry starts up.
        Brasaria_GameEntry.SetGameEngineMessageListener(new Brasaria_GameEntry.GameEngineMessageListener() {
            @Override
            public void SendMessageToGameEngine(String methodName, String paramStr) {
            }
        });
        Brasaria_GameEntry.onCreate(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logs.i(LogTag, "onPause");
        Brasaria_GameEntry.Brasaria_onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logs.i(LogTag, "onRestart");
        Brasaria_GameEntry.Brasaria_onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logs.i(LogTag, "onResume");
        Brasaria_GameEntry.Brasaria_onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logs.i(LogTag, "onStart");
        Brasaria_GameEntry.Brasaria_onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.i(LogTag, "onStop");
        Brasaria_GameEntry.Brasaria_onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.i(LogTag, "onDestroy");
        Brasaria_GameEntry.Brasaria_onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, so the normal result delivery has happened before
        // Brasaria_GameEntry sees the result.
        super.onActivityResult(requestCode,resultCode,data);
        Logs.i(LogTag, "onActivityResult");
        Brasaria_GameEntry.Brasaria_onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logs.i(LogTag, "onConfigurationChanged");
        Brasaria_GameEntry.Brasaria_onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logs.i(LogTag, "onNewIntent");
        Brasaria_GameEntry.Brasaria_onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logs.i(LogTag, "onRequestPermissionsResult");
        Brasaria_GameEntry.Brasaria_onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super still delivers the event to the views, but its return value is discarded; whether
        // the event counts as handled comes only from Brasaria_GameEntry.
        super.dispatchKeyEvent(event);
        Logs.i(LogTag, "dispatchKeyEvent");
        return Brasaria_GameEntry.Brasaria_dispatchKeyEvent(this, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As with key events, the views still see the touch, but only Brasaria_GameEntry's answer
        // is returned.
        super.dispatchTouchEvent(ev);
        Logs.i(LogTag, "dispatchTouchEvent");
        return Brasaria_GameEntry.Brasaria_dispatchTouchEvent(this, ev);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Must run first so that the activity's base context is attached before Brasaria_GameEntry
        // receives newBase.
        super.attachBaseContext(newBase);
        Logs.i(LogTag, "attachBaseContext");
        Brasaria_GameEntry.Brasaria_attchBassContext(this, newBase);
    }

    @Override
    public void onBackPressed() {
        // Android's default back handling, which finishes the activity, runs before
        // Brasaria_GameEntry is told about the press.
        super.onBackPressed();
        Logs.i(LogTag, "onBackPressed");
        Brasaria_GameEntry.Brasaria_onBackPressed(this);
    }



}
