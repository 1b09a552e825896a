/*
 * Constants and enums shared across the bridge. The ordinals of SDKOperationCode appear in
 * SDKCallbacker's drop log. The ordinal of SDKLogLevel is the numeric "level" that makeLogData
 * writes. Reordering either enum therefore changes the numbers other code sees.
 */
package galtevio.playcrab.bridge;

public class SDKConstant {
    /**
     * Evaluates to 60000, stored as a long.
     */
    public static final long NOTIFICATION_BROADCAST_INTERVAL = 60 * 1000;

    public static final String ACTION_ADD_LOCAL_NOTIFICATION = "com.utils.core.AddLocalNotification";
    public static final String ACTION_REMOVE_LOCAL_NOTIFICATION = "com.utils.core.RemoveLocalNotification";
    public static final String ACTION_CHECK_LOCAL_NOTIFICATION = "com.utils.core.CheckLocalNotification";
    public static final String KEY_NEVER_PLAYED = "neverPlayed";

    /**
     * Empty JSON object text, distinct from VOID, which is a plain marker string rather than JSON.
     */
    public static final String EMPTY = "{}";
    public static final String VOID = "VOID";

    public static final String CALLBACK_OBJECT = "SDKUtils";

    public static final String NOTIFICATION_LOCALCACHE = "XGLocalNotificationCache";
    public static final String COMMON_CACHE = "CommonCache";

    /**
     * Ordinals run debug 0, info 1, warning 2, error 3.
     */
    public enum SDKLogLevel {
        debug, info, warning, error
    }

    public enum SDKOperationCode {
        OnSDKJsonParseFail, OnSDKInitSuccess, OnSDKInitFail, OnSDKLoginSuccess, OnSDKLoginFail, OnSDKLoginCancel, OnSDKLogoutSuccess, OnSDKLogoutFail, OnSDKLogoutCancel, OnSDKRechargeSuccess, OnSDKRechargeFail, OnSDKRechargeCancel, OnSDKSwitchUserSuccess, OnSDKSwitchUserFail, OnSDKShareSuccess, OnSDKShareFail, OnSDKShareCancel, OnSDKReportDeviceInfoSuccess, OnSDKReportDeviceInfoFail, OnSDKScreenShot, OnSDKSpreadsCallback, OnSDKNotificationDialogOver, OnSDKExitGame, OnSDKGiftCodeSuccess, OnSDKGiftCodeFail, OnSDKConfigurationChanged
    }

    public enum SDKShareType {
        IMAGE, LINK
    }

    public enum SDKShareChannel {
        SINAWEIBO, QQ, QZONE, WECHAT, WECHATLINE
    }

    public enum SDKShareErrorCode {
        IMAGE_COPY, PARAMS_MISSJNG, TYPE_NOT_FOUND, CHANNEL_NOT_FOUND, SHARE_FAIL
    }

}
