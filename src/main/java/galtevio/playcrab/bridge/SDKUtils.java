/*
 * Static bridge between a Unity player activity, the Brasaria game SDK and a set of device
 * queries. setActivity stores the activity and its application, which runs onApplicationCreate to
 * cache version, package and string resources, and records the starting screen size. onCreate then
 * starts the SDK and installs a callbacker that forwards each SDK result to Unity. Lifecycle
 * methods hand the stored activity to the matching Brasaria_GameEntry calls. The public String
 * methods are called by the game; many return SDKConstant.VOID at once and deliver data later
 * through SDKCallbacker, while the rest return their value directly. All state is static, so
 * setActivity must run before any method that reads activity.
 */
package galtevio.playcrab.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.tools.android.thinkinganalytics.Brasaria_ThinkingAnalytics_Entry;

public class SDKUtils {

    private static final String TAG = SDKUtils.class.getSimpleName();
    /**
     * Set through setApplication; onApplicationCreate dereferences it, which is why it is only
     * called when this is non-null.
     */
    private static Application application = null;
    private static UnityPlayerActivity activity = null;
    /**
     * Private preferences file named SDKConstant.COMMON_CACHE, opened in onApplicationCreate.
     */
    private static SharedPreferences commonCacheSp = null;

    /**
     * Cached by onApplicationCreate. They stay null or 0 until setApplication gets a non-null
     * application, and versionCode and versionText also stay unset if the package lookup fails.
     */
    private static String sdkType = null;
    private static int versionCode = 0;
    private static String versionText = null;
    private static String packageName = null;
    private static String gameResVersion = null;

    /**
     * Keeps getGAID from starting another lookup thread while one is marked running. It is
     * volatile because the worker thread clears it while game calls read it.
     */
    private static volatile boolean isGetingGAID = false;

    private static String notificationContent = null;
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private static AlertDialog notificationDialog = null;

    private static boolean brasariaInited = false;

    private static boolean brasariaIniting = false;

    private static int brasariaInitErrCode = -1;
    private static Thread brasariaInitThread = null;

    /**
     * Only set when setActivity receives a non-null activity; getIMEI returns an empty string
     * while it is null.
     */
    private static Context mainContext = null;

    /**
     * Passing null clears the field without running onApplicationCreate, so values cached earlier
     * are kept.
     */
    public static void setApplication(Application mApplication) {
        application = mApplication;
        if (application != null) {
            onApplicationCreate();
        }
    }

    /**
     * A null activity also clears the application and returns before mainContext and the base
     * screen size are touched.
     */
    public static void setActivity(UnityPlayerActivity mActivity) {
        activity = mActivity;
        if (activity == null) {
            setApplication(null);
            return;
        }

        // Setting the application first fills the version and package caches through
        // onApplicationCreate.
        setApplication(activity.getApplication());
        mainContext = activity;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if(dm == null) return;
        // The starting pixel size becomes the baseline for onConfigurationChanged. For example, a
        // 1080x2340 portrait start followed by rotation to 2340x1080 differs in both values and
        // triggers a report.
        baseMetWidth = dm.widthPixels;
        baseMetHeight = dm.heightPixels;
    }

    /**
     * A failed package lookup is only logged, leaving versionCode 0 and versionText null. sdkType,
     * packageName and gameResVersion are still read from the application afterwards.
     */
    public static void onApplicationCreate() {
        commonCacheSp = application.getSharedPreferences(SDKConstant.COMMON_CACHE, Context.MODE_PRIVATE);

        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionText = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sdkType = application.getString(R.string.sdk_type);
        packageName = application.getPackageName();
        gameResVersion = application.getString(R.string.Brasaria_GameResVersion);
    }

    /**
     * Needs setActivity first, because activity and application are both read here.
     * Brasaria_GameEntry.onCreate runs before the callbacker is installed.
     */
    public static void onCreate(Bundle savedInstanceState) {
        isDebugMode(application);
        Brasaria_GameEntry.onCreate(activity);
        // runOnUiThread runs the installation at once when called on the UI thread and queues it
        // otherwise.
        initSdkCallBack();
    }

    private static void initSdkCallBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each SDK result is sent to the Unity object SDKConstant.CALLBACK_OBJECT. The
                // operation code's enum name is the method name and the JSON string is the
                // argument. The inner runOnUiThread keeps the send on the UI thread even when the
                // SDK reports from a worker thread.
                SDKCallbacker.setCallbacker(new SDKCallbacker.GameCallBacker() {
                    @Override
                    public void finish(SDKConstant.SDKOperationCode operationCode, String jsonInfo) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage(SDKConstant.CALLBACK_OBJECT, operationCode.name(), jsonInfo);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hands the new base to the SDK together with the stored activity, which is still null if
     * setActivity has not run yet. The base is returned unchanged.
     */
    public static Context attachBaseContext(Context newBase) {
        Brasaria_GameEntry.Brasaria_attchBassContext(activity, newBase);
        return newBase;
    }

    /**
     * This hook and the ones up to onDestroy only pass the stored activity to the matching
     * Brasaria_GameEntry method.
     */
    public static void onStart() {
        Brasaria_GameEntry.Brasaria_onStart(activity);
    }

    public static void onRestart() {
        Brasaria_GameEntry.Brasaria_onRestart(activity);
    }

    public static void onResume() {
        Brasaria_GameEntry.Brasaria_onResume(activity);
    }

    public static void onPause() {
        Brasaria_GameEntry.Brasaria_onPause(activity);
    }

    public static void onStop() {
        Brasaria_GameEntry.Brasaria_onStop(activity);
    }

    public static void onDestroy() {
        Brasaria_GameEntry.Brasaria_onDestroy(activity);
    }

    /**
     * Last screen size seen, in pixels. setActivity seeds it and onConfigurationChanged updates it
     * when the size changes.
     */
    private static int baseMetWidth;
    private static int baseMetHeight;
    public static void onNewIntent(Intent intent) {
        Brasaria_GameEntry.Brasaria_onNewIntent(activity, intent);
    }
    /**
     * The SDK is told first. The game is then told only when the width or height differs from the
     * stored baseline, so a configuration change that leaves the pixel size alone sends nothing.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        Brasaria_GameEntry.Brasaria_onConfigurationChanged(activity, newConfig);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if(dm == null) return;
        int nowMetHeight = dm.heightPixels;
        int nowMetWidth = dm.widthPixels;

        Log.d(TAG, "onConfigurationChanged base : " + baseMetWidth + ", " + baseMetHeight);
        Log.d(TAG, "onConfigurationChanged now : " + nowMetWidth + ", " + nowMetHeight);
        if (nowMetWidth != baseMetWidth || nowMetHeight != baseMetHeight) {
            // The baseline moves before the report, so a later change to the same size is not sent
            // again.
            baseMetWidth = nowMetWidth;
            baseMetHeight = nowMetHeight;
            try {
                // The payload carries height and width keys, e.g. height 1080 and width 2340 after
                // rotating to landscape.
                JSONObject rotationInfo = new JSONObject();
                rotationInfo.put("height", nowMetHeight);
                rotationInfo.put("width", nowMetWidth);
                SDKCallbacker.configurationChanged(rotationInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Brasaria_GameEntry.Brasaria_onActivityResult(activity, requestCode, resultCode, intent);
    }

    /**
     * Always consumes the key and leaves exit handling to Brasaria_ExitGame with 0.
     */
    public static boolean onKeyDown() {
        Brasaria_GameEntry.Brasaria_ExitGame(0);
        return true;
    }

    /**
     * Returns true when the application info carries the debuggable flag; a null ApplicationInfo
     * counts as not debuggable.
     */
    private static boolean isDebugMode(Context context) {
        if (context.getApplicationInfo() != null) {
            return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }

        return false;
    }

    public static String getSDKType() {
        return sdkType;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String dispose() {
        // Replaces the listener set by initSdkCallBack with null.
        SDKCallbacker.setCallbacker(null);
        return SDKConstant.VOID;
    }

    private static void restartGamePreDeal() {

    }

    /**
     * Reports the app-level notification switch as "1" when enabled and "0" otherwise.
     */
    public static String isNotificationEnabled() {
        boolean enabled = NotificationManagerCompat.from(activity.getApplicationContext()).areNotificationsEnabled();
        if (enabled) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * If the JSON's show field is "1", this shows a non-cancelable dialog built from the title,
     * msg, cancel and go fields. The choice is reported through notificationDialogOver: "0" for
     * cancel, "1" for go, and go also opens settings. Any other input, including null, empty or
     * unparsable JSON, opens the settings screen directly.
     */
    public static String openNotification(String infoJsonStr) {
        Log.d(TAG, "openNotification infoJsonStr : " + infoJsonStr);
        HashMap<String, String> infoValue = null;
        if (infoJsonStr != null && infoJsonStr != "") {
            try {
                // A parse failure is only logged and leaves infoValue null, which falls through to
                // opening settings.
                infoValue = (HashMap<String, String>) SDKDataMaker.jsonToJava(new JSONObject(infoJsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "openNotification infoValue : " + (infoValue != null));

        if (infoValue != null) {
            String show = infoValue.get("show").toString();
            Log.d(TAG, "openNotification show : " + show);

            if (show.equals("1")) {
                // Because the dialog is not cancelable, it closes only through one of its two
                // buttons, and each of them reports a choice before dismissing.
                notificationDialog = new AlertDialog.Builder(activity).setTitle(infoValue.get("title").toString())
                        .setMessage(infoValue.get("msg").toString())
                        .setNegativeButton(infoValue.get("cancel").toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SDKCallbacker.notificationDialogOver("0");
                                if (notificationDialog != null) {
                                    notificationDialog.dismiss();
                                }
                            }
                        }).setPositiveButton(infoValue.get("go").toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SDKCallbacker.notificationDialogOver("1");
                                doOpenNotification();
                                if (notificationDialog != null) {
                                    notificationDialog.dismiss();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                notificationDialog.show();
                return SDKConstant.VOID;
            }
        }

        doOpenNotification();

        return SDKConstant.VOID;
    }

    /**
     * On Android O and later this opens the notification settings page for this package. Older
     * versions go through toPermissionSetting instead.
     */
    private static void doOpenNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);

            activity.startActivity(intent);
        } else {
            toPermissionSetting(activity);
        }

    }

    /**
     * Up to Android 5.1 this goes straight to the general settings screen. Later versions try the
     * app details page and fall back to general settings if starting it throws.
     */
    private static void toPermissionSetting(Activity aAct) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            toSystemConfig(aAct);
        } else {
            try {
                toApplicationInfo(aAct);
            }
            catch (Exception e) {
                e.printStackTrace();
                toSystemConfig(aAct);
            }
        }
    }

    private static void toApplicationInfo(Activity aAct) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings page start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", aAct.getPackageName(), null));
        aAct.startActivity(intent);
    }

    /**
     * A failure to open settings is only logged, so the caller sees no error.
     */
    private static void toSystemConfig(Activity aAct) {
        try {
            aAct.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides by whether the class ohos.utils.system.SystemCapability can be loaded. It returns
     * "1" when the class loads and "0" when the class is missing or any other exception occurs.
     */
    public static String isHarmonyOs() {
        String isHarmonyOS = "0";
        try {
            Class<?> hmsSysClass = null;
            hmsSysClass = Class.forName("ohos.utils.system.SystemCapability");
            if (hmsSysClass != null) {
                isHarmonyOS = "1";
            }
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "class 'ohos.utils.system.SystemCapability' not find : ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "isHarmonyOs : " + isHarmonyOS);
        }
        return isHarmonyOS;
    }

    /**
     * Returns the operator name, or an empty string if getting the telephony service or querying
     * it throws.
     */
    public static String getNetworkOperatorName() {
        String netName = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            netName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netName;
    }

    /**
     * Delegates to SystemUtil.getIMEI with the context saved by setActivity.
     */
    public static String getIMEI() {
        String imei = "";
        if (mainContext != null) {
            imei = SystemUtil.getIMEI(mainContext);
        }
        return imei;
    }
    /**
     * Looks for an interface named wlan0, with case ignored, and formats its hardware address as
     * uppercase hex pairs joined by colons. For example, bytes 3C 5A 0B 11 22 33 give
     * "3C:5A:0B:11:22:33". It returns null when there is no wlan0, when wlan0 has no address, or
     * when enumeration throws SocketException.
     */
    public static String getNewMac() {
        try {

            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {

                if (!nif.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:",b));
                }

                // Drops the colon left after the last byte; the length check avoids deleting from
                // an empty builder when the address has zero bytes.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getCountry() {
        // Reads the locale from the app's resource configuration. The result can be an empty
        // string when that locale has no country.
        Locale locale = activity.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    /**
     * Returns VOID before the jump happens, because the work is posted to the UI thread. It opens
     * uri with ACTION_VIEW limited to pkgName only if that package is installed, and does nothing
     * otherwise. Launch errors are only logged.
     */
    public static String jumpApp(final String pkgName, final String uri) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "jumpApp pkgName : " + pkgName);
                if (isAppExist(pkgName)) {
                    try {
                        Log.d(TAG, "jumpApp uri : " + uri);
                        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        intent.setPackage(pkgName);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return SDKConstant.VOID;
    }

    /**
     * Returns VOID at once and looks up the advertising ID on a background thread, because
     * AdvertisingIdClient must not be called on the main thread. The game receives a JSON object
     * with id "getGAID" and value set to the ID through spreadsCallback. Nothing is sent on
     * HarmonyOS, without Google Play services, or after an error.
     */
    public static String getGAID() {
        if (isGetingGAID) {
            return SDKConstant.VOID;
        }
        // Set before the thread starts, so a second call during a lookup returns at once without
        // starting another thread.
        isGetingGAID = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isHarmonyOs().equals("0")) {
                        // Uses UnityPlayer.currentActivity for both the availability check and the
                        // lookup context.
                        Activity currActivity = UnityPlayer.currentActivity;
                        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(currActivity);
                        if (result == ConnectionResult.SUCCESS) {
                            AdvertisingIdClient.Info info = null;
                            info = AdvertisingIdClient.getAdvertisingIdInfo(currActivity.getApplicationContext());
                            String uuid = info.getId();
                            JSONObject gaidInfo = new JSONObject();
                            gaidInfo.put("id", "getGAID");
                            gaidInfo.put("value", uuid);

                            SDKCallbacker.spreadsCallback(gaidInfo.toString());

                            Log.d(TAG, "getGAID : " + uuid);
                        }
                    }

                    // Cleared on both the success path and the error path, so a later call can
                    // look up again.
                    isGetingGAID = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isGetingGAID = false;
                }
            }
        }).start();

        return SDKConstant.VOID;
    }

    /**
     * Scans the installed package list, matching pkgName with case ignored, and returns on the
     * first match.
     */
    private static boolean isAppExist(String name){
        boolean result = false;
        List<PackageInfo> packagelist = activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packagelist) {
            if (name.equalsIgnoreCase(info.packageName)) {
                result = true;
                return result;
            }
        }
        return result;
    }

    /**
     * Returns "1" when EasyProtectorLib reports an emulator and "0" otherwise; the callback only
     * logs the detail string it receives.
     */
    public static String isSimulator() {
        boolean isEmulator = EasyProtectorLib.checkIsRunningInEmulator(activity, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String emulatorInfo) {
                Log.d(TAG, "isSimulator - emulatorInfo : " + emulatorInfo);
            }
        });

        return isEmulator?"1":"0";
    }

    /**
     * Returns the available system memory in bytes as a decimal string, or "-1" when the
     * ActivityManager query throws.
     */
    public static String getFreeMem() {
        String freeMem = "-1";
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            freeMem = Long.toString(memoryInfo.availMem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getFreeMem : " + freeMem);
        return  freeMem;
    }

    public static String ThinkingAnalyticsIdentify(String accountId) {
        Log.d(TAG, "ThinkingAnalyticsIdentify : " + accountId);

        Brasaria_ThinkingAnalytics_Entry.getThinkingAnalyticsSDK().identify(accountId);
        return SDKConstant.VOID;
    }

    /**
     * jsonInfo must be a JSON object string. Otherwise the event is not tracked and only the parse
     * error is logged.
     */
    public static String ThinkingAnalyticsTrack(String eventName, String jsonInfo) {
        Log.d(TAG, "ThinkingAnalyticsTrack : " + eventName + "  " + jsonInfo);

        try {
            Brasaria_ThinkingAnalytics_Entry.track(eventName, new JSONObject(jsonInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SDKConstant.VOID;
    }

    public static String ThinkingAnalyticsLogin(String accountId) {
        Log.d(TAG, "ThinkingAnalyticsLogin: " + accountId);
        Brasaria_ThinkingAnalytics_Entry.login(accountId);
        return SDKConstant.VOID;
    }

    public static String ThinkingAnalyticsLogout() {
        Log.d(TAG, "ThinkingAnalyticsLogout: ");
        Brasaria_ThinkingAnalytics_Entry.logout();
        return SDKConstant.VOID;
    }

    public static String ThinkingAnalyticsTimeEventStart(String eventName) {
        Log.d(TAG, "ThinkingAnalyticsTimeEventStart: " + eventName);
        Brasaria_ThinkingAnalytics_Entry.timeEventStart(eventName);
        return SDKConstant.VOID;
    }

    /**
     * properties is a comma-separated list of key=value pairs, and every value is kept as a
     * string. For example, "level=3,mode=pvp" becomes level "3" and mode "pvp". Items without
     * exactly one '=', such as "a=b=c" or "flag", are skipped, so an empty string yields an empty
     * object.
     */
    public static String ThinkingAnalyticsTimeEventEnd(String eventName, String properties) {
        Log.d(TAG, "ThinkingAnalyticsTimeEventEnd: " + eventName + properties);
        try {
            JSONObject json = new JSONObject();
            String[] propertiesArray = properties.split(",");
            for (int i = 0; i < propertiesArray.length; i++)
            {
                String[] keyValuePair = propertiesArray[i].split("=");
                if (keyValuePair.length == 2)
                {
                    // A repeated key replaces the earlier value, since JSONObject.put overwrites.
                    json.put(keyValuePair[0], keyValuePair[1]);
                }
            }
            Brasaria_ThinkingAnalytics_Entry.timeEventEnd(eventName, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SDKConstant.VOID;
    }


    /**
     * Reports the fixed set of bridge methods the game may call, each flagged 1. It returns "{}"
     * when the result of Brasaria_GetEnableInterface is not JSON or lacks SwitchAccount, Logout or
     * UserCenter, because getString throws on a missing key.
     */
    public static String getSupportedMethods() {
        String brasariaSupportedMethods = Brasaria_GameEntry.Brasaria_GetEnableInterface();

        try {
            JSONObject supporInfo = new JSONObject();
            JSONObject enableInfo = new JSONObject(brasariaSupportedMethods);
            String str = "";

            str = enableInfo.getString("SwitchAccount");
            if (str != null && str.equals("Enabled")) {

            }
            str = enableInfo.getString("Logout");
            if (str != null && str.equals("Enabled")) {

            }
            str = enableInfo.getString("UserCenter");
            if (str != null && str.equals("Enabled")) {

            }

            supporInfo.put("dispose", 1)
                    .put("openNotification", 1)
                    .put("jumpApp", 1)
                    .put("getGAID", 1)
                    .put("getNewMac", 1)
                    .put("getIMEI", 1)
                    .put("isNotificationEnabled", 1)
                    .put("getNetworkOperatorName", 1)
                    .put("getCountry", 1)
                    .put("isSimulator", 1)
                    .put("getFreeMem", 1)
                    .put("ThinkingAnalyticsLogin", 1)
                    .put("ThinkingAnalyticsLogout", 1)
                    .put("ThinkingAnalyticsTrack", 1)
                    .put("ThinkingAnalyticsIdentify", 1)
                    .put("ThinkingAnalyticsTimeEventStart", 1)
                    .put("ThinkingAnalyticsTimeEventEnd", 1);

            return supporInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return SDKConstant.EMPTY;
        }
    }

    /**
     * With "1" the game is notified and the process keeps running. Any other value, null included,
     * is reported and then the activity is finished and the process killed.
     */
    private static String exitGame(String str) {
        if ("1".equals(str)) {
            restartGamePreDeal();
        }

        // The callback is issued before the activity is finished and the process ends.
        SDKCallbacker.exitGame(str);

        if (!"1".equals(str)) {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
        return SDKConstant.VOID;
    }
}
