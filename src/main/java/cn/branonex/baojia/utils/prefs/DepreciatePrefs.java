/*
 * Remembers the last time recordTime was called as an epoch-millisecond timestamp in private
 * preferences. isOutdated uses it to decide whether that moment falls on the current day. A
 * missing context and an absent key both read back as -1, which isOutdated treats as no record.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.utils.TimeUtils;

/**
 * 车型降价本地数据
 */
public class DepreciatePrefs {

    private static String prefName = "bj_pref_car_depreciate";

    private static String dateKey = "datepre";

    public static void recordTime() {
        Context context = getContext();
        if (context != null) {
            // This is device wall-clock time, so changing the device clock shifts which day
            // isToday sees.
            long time = System.currentTimeMillis();
            SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(dateKey, time);
            editor.apply();
        }
    }

    /**
     * 读取用户看过车型降价弹窗的记录
     * @return 记录的时间戳，-1代表没有记录
     */
    public static long getRecordTime() {
        Context context = getContext();
        if (context == null) {
            return -1;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getLong(dateKey, -1);
    }

    private static Context getContext() {
        return AppConfig.getCourierClient().getAppContext();
    }

    public static boolean isOutdated() {
        //1.读出来的数值是不是小于0？是的话说明没有过记录，不是的话进行下一步
        long recordTime = getRecordTime();
        // For example, a first run reads -1 here and returns true.
        if (recordTime < 0){
            return true;
        }

        //2.读取的时间戳是不是当天的时间？不是的话说明过期了
        return !TimeUtils.isToday(recordTime);

    }
}
