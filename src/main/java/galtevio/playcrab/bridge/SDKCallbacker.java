/*
 * Static relay that hands SDK event results to one registered GameCallBacker. Each event method
 * pairs its event with an SDKOperationCode and turns its payload into a string. Int codes go
 * through String.valueOf, and events with no payload send SDKConstant.VOID. Every event method
 * except initSuccess and configurationChanged also logs the event, then all of them funnel into
 * the private finish. The receiver is called synchronously on whichever thread raised the event,
 * and anything raised before setCallbacker has supplied a receiver is dropped.
 */
package galtevio.playcrab.bridge;

import android.util.Log;

import galtevio.playcrab.bridge.SDKConstant.SDKOperationCode;

public class SDKCallbacker {
    static final String TAG = SDKCallbacker.class.getName();
    /**
     * Shared by every event method; while it is null, finish discards messages instead of
     * delivering them.
     */
    private static GameCallBacker gcb = null;

    /**
     * 设置回调接收者；未设置时回调消息会被丢弃
     */
    public static void setCallbacker(GameCallBacker gcb) {
        SDKCallbacker.gcb = gcb;
    }

    /**
     * Reading gcb once into a local means the null test and the call use the same receiver even if
     * setCallbacker swaps it in between.
     */
    private static void finish(final SDKOperationCode msgCode,
                               final String msgStr) {
        GameCallBacker callbacker = gcb;
        if (callbacker == null) {
            // A dropped message is logged with the code's ordinal, so loginCancel with no receiver
            // logs "dropped message: VOID(5)", because OnSDKLoginCancel is the sixth enum
            // constant.
            Log.d(TAG,
                    String.format("dropped message: %s(%d)", msgStr, msgCode.ordinal()));
        } else {
            callbacker.finish(msgCode, msgStr);
        }
    }

    /**
     * Passes the JSON text through unchanged and, unlike most siblings, writes no log line of its
     * own.
     */
    public static void initSuccess(String jsonData) {
        finish(SDKOperationCode.OnSDKInitSuccess, jsonData);
    }

    /**
     * The numeric code reaches the receiver as decimal text, so initFail(-1) delivers "-1" under
     * OnSDKInitFail.
     */
    public static void initFail(int code) {
        Log.d(TAG, String.format("initFail: %d", code));
        finish(SDKOperationCode.OnSDKInitFail, String.valueOf(code));
    }

    public static void loginSuccess(String jsonData) {
        Log.d(TAG, String.format("loginSuccess: %s", jsonData));
        finish(SDKOperationCode.OnSDKLoginSuccess, jsonData);
    }

    public static void loginFail(int code) {
        Log.d(TAG, String.format("loginFail: %d", code));
        finish(SDKOperationCode.OnSDKLoginFail, String.valueOf(code));
    }

    /**
     * With no payload, the VOID marker is sent so the receiver always gets a non-null string to
     * inspect.
     */
    public static void loginCancel() {
        Log.d(TAG, String.format("loginCancel"));
        finish(SDKOperationCode.OnSDKLoginCancel, SDKConstant.VOID);
    }

    public static void logoutSuccess() {
        Log.d(TAG, String.format("logoutSuccess"));
        finish(SDKOperationCode.OnSDKLogoutSuccess, SDKConstant.VOID);
    }

    public static void logoutFail(int code) {
        Log.d(TAG, String.format("logoutFail: %d", code));
        finish(SDKOperationCode.OnSDKLogoutFail, String.valueOf(code));
    }

    public static void logoutCancel() {
        Log.d(TAG, String.format("logoutCancel"));
        finish(SDKOperationCode.OnSDKLogoutCancel, SDKConstant.VOID);
    }

    public static void rechargeSuccess(String jsonData) {
        Log.d(TAG, String.format("rechargeSuccess: %s", jsonData));
        finish(SDKOperationCode.OnSDKRechargeSuccess, jsonData);
    }

    /**
     * Failure here carries JSON text rather than an int code, so the receiver must parse msgStr
     * instead of reading a number.
     */
    public static void rechargeFail(String jsonData) {
        Log.d(TAG, String.format("rechargeFail: %s", jsonData));
        finish(SDKOperationCode.OnSDKRechargeFail, jsonData);
    }

    public static void rechargeCancel(String jsonData) {
        Log.d(TAG, String.format("rechargeCancel: %s", jsonData));
        finish(SDKOperationCode.OnSDKRechargeCancel, jsonData);
    }

    public static void switchUserSuccess(String jsonData) {
        Log.d(TAG, String.format("switchUserSuccess: %s", jsonData));
        finish(SDKOperationCode.OnSDKSwitchUserSuccess, jsonData);
    }

    public static void switchUserFail(int code) {
        Log.d(TAG, String.format("switchUserFail: %d", code));
        finish(SDKOperationCode.OnSDKSwitchUserFail, String.valueOf(code));
    }

    public static void shareSuccess() {
        Log.d(TAG, String.format("shareSuccess"));
        finish(SDKOperationCode.OnSDKShareSuccess, SDKConstant.VOID);
    }

    public static void shareFail(int code) {
        Log.d(TAG, String.format("shareFail: %d", code));
        finish(SDKOperationCode.OnSDKShareFail, String.valueOf(code));
    }

    public static void shareCancel() {
        Log.d(TAG, String.format("shareCancel"));
        finish(SDKOperationCode.OnSDKShareCancel, SDKConstant.VOID);
    }

    public static void reportDeviceInfoSuccess(String jsonData) {
        Log.d(TAG, String.format("reportDeviceInfoSuccess: %s", jsonData));
        finish(SDKOperationCode.OnSDKReportDeviceInfoSuccess, jsonData);
    }

    public static void reportDeviceInfoFail(String jsonData) {
        Log.d(TAG, String.format("reportDeviceInfoFail: %s", jsonData));
        finish(SDKOperationCode.OnSDKReportDeviceInfoFail, jsonData);
    }

    public static void jsonParseFail(String log) {
        Log.d(TAG, String.format("jsonParseFail: %s", log));
        finish(SDKOperationCode.OnSDKJsonParseFail, log);
    }

    public static void screenShot(String jsonData) {
        Log.d(TAG, String.format("screenShot: %s", jsonData));
        finish(SDKOperationCode.OnSDKScreenShot, jsonData);
    }

    public static void spreadsCallback(String jsonData) {
        Log.d(TAG, String.format("spreadsCallback: %s", jsonData));
        finish(SDKOperationCode.OnSDKSpreadsCallback, jsonData);
    }

    public static void notificationDialogOver(String jsonData) {
        Log.d(TAG, String.format("notificationDialogOver: %s", jsonData));
        finish(SDKOperationCode.OnSDKNotificationDialogOver, jsonData);
    }

    public static void exitGame(String jsonData) {
        Log.d(TAG, String.format("exitGame: %s", jsonData));
        finish(SDKOperationCode.OnSDKExitGame, jsonData);
    }

    public static void giftCodeSuccess(String giftCode) {
        Log.d(TAG, String.format("giftCodeSuccess: %s", giftCode));
        finish(SDKOperationCode.OnSDKGiftCodeSuccess, giftCode);
    }

    public static void giftCodeFail(int errorCode) {
        Log.d(TAG, String.format("giftCodeFail: %d", errorCode));
        finish(SDKOperationCode.OnSDKGiftCodeFail, String.valueOf(errorCode));
    }

    /**
     * Sent without a log line; the language string is forwarded exactly as given.
     */
    public static void configurationChanged(String language) {
        finish(SDKOperationCode.OnSDKConfigurationChanged,language);
    }

    /**
     * Implementations get the event code plus its payload string, which may be JSON, a decimal
     * code or the VOID marker, depending on the event.
     */
    public interface GameCallBacker {
        void finish(SDKOperationCode msgCode, String msgStr);
    }
}
