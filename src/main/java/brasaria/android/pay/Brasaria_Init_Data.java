/*
 * Keeps one lazily created instance that runs two countdown timers, of 2 s and 5 s, and reports
 * how much time each has left. It also reads and writes two values in the default
 * SharedPreferences of Brasaria_Entry_Model.mActivity: a cached init data string and a timestamp.
 * Each timer writes its remaining milliseconds into a field, and the getters read those fields.
 * The preference methods need mActivity to be set before they are called.
 */
package brasaria.android.pay;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

public class Brasaria_Init_Data {
    /** 记录初始化成功的时间戳 */
    private static final String LocalTime_KEY = "Our_Overseas_Init_LocalTime";
    /** 所有初始化的数据 */
    private static final String InitDataInfo_KEY = "Our_Overseas_InitDataInfo";
    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static Brasaria_Init_Data mBrasaria_Init_Data;
    private CountDownTimer mTimer2S, mTimer5S;
    // 未完成时间
    private long mUnfinishedTime2S, mUnfinishedTime5S;

    /**
     * 取本类的对象实例
     */
    public static Brasaria_Init_Data getInstance() {
        if (mBrasaria_Init_Data == null) {
            mBrasaria_Init_Data = new Brasaria_Init_Data();
        }
        return mBrasaria_Init_Data;
    }

    /**
     * 开始倒计时(2S/5S)
     */
    public void startInitCountDown() {
        // Ticks about every 500 ms with the milliseconds left, so the field steps down from near
        // 2000 toward 0.
        mTimer2S = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                mUnfinishedTime2S = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Forces 0 on completion, because the last onTick usually fires before the full
                // time has run out.
                mUnfinishedTime2S = 0;
            }
        };
        if (mTimer2S != null) {
            mTimer2S.start();
        }

        mTimer5S = new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                mUnfinishedTime5S = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                mUnfinishedTime5S = 0;
            }
        };
        if (mTimer5S != null) {
            mTimer5S.start();
        }
    }

    /**
     * 获取未完成的时间的(2S的)
     */
    public long getUnfinishedTime2S() {
        // Returns 0 before startInitCountDown, and also once the 2 s timer has finished.
        return mUnfinishedTime2S;
    }

    /**
     * 获取未完成的时间的(5S的)
     */
    public long getUnfinishedTime5S() {
        return mUnfinishedTime5S;
    }

    /**
     * 停止定时器（2S的）
     */
    public void cancelTimer2S() {
        // Only stops the ticking; mUnfinishedTime2S is not reset, so the getter keeps returning
        // the last value.
        if (mTimer2S != null) {
            mTimer2S.cancel();
        }
    }

    /**
     * 停止定时器（5S的）
     */
    public void cancelTimer5S() {
        if (mTimer5S != null) {
            mTimer5S.cancel();
        }
    }

    /**
     * 调用接口:获取所有初始化的数据
     */
    public String GetInitDataInfo() {
        SharedPreferences all = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        // A missing key yields the "" default. Any value that Brasaria_Statics.IsNull flags is
        // returned as null rather than as that string.
        String value = all.getString(InitDataInfo_KEY, "");
        if (Brasaria_Statics.IsNull(value)) {
            return null;
        }
        return value;
    }

    /**
     * 调用接口: 保存所有初始化的数据
     */
    public synchronized void SaveInitDataInfo(String value) {
        // 取得SharePreferences对象
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        // 获取editor
        SharedPreferences.Editor editor = prefs.edit();
        // 写入key-value
        editor.putString(InitDataInfo_KEY, value);
        // 保存
        editor.commit();
    }

    /**
     * 调用接口 : 获取用户初始化成功的时间戳
     */
    public long GetUserInitSuccessLocalTime() {
        SharedPreferences all = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        // A missing key gives 0, and any stored value that is not positive (for example -5) is
        // also reported as 0.
        long time = all.getLong(LocalTime_KEY, 0);
        if (time > 0L) {
            return time;
        }
        return 0;
    }

    /**
     * 调用接口: 保存用户初始化成功的时间戳
     */
    public synchronized void SaveUserInitSuccessLocalTime(long time) {
        // 取得SharePreferences对象
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
        // 获取editor
        SharedPreferences.Editor editor = prefs.edit();
        // 写入key-value
        editor.putLong(LocalTime_KEY, time);
        // 保存
        editor.commit();
    }
}
