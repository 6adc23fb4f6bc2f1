/*
 * Sets or cancels a single repeating wake-up alarm that broadcasts
 * ACTION_ALARM_RECEIVER_BAR_MANAGER to AlarmReceiver. Both paths build the same PendingIntent
 * (same component, action and request code 1), so cancel matches the alarm that was set earlier.
 */
package com.dratetia.libraries.clcommunity.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {
    public static final String ACTION_ALARM_RECEIVER_BAR_MANAGER = "bar_manager_alarm_receiver";

    private static final String ACTION_ALARM_DATA_GET_PLAN_IN_TIME = "bar_manager_alarm_data_times";

    /**
     * 取消管理提醒闹钟
     */
    public static void cancel(Context context) {
        setAlarm(context, 0, 0, true);
    }

    /**
     * delayTime goes to setRepeating as the first trigger time on the RTC_WAKEUP clock, so it is
     * an absolute wall-clock time in milliseconds; intervalMillis is the repeat period.
     */
    public static void setAlarm(Context context, long delayTime, long intervalMillis, boolean isCancel) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM_RECEIVER_BAR_MANAGER);
        PendingIntent operation = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // If the alarm service is unavailable, the call does nothing and reports no error.
        if (alarmManager != null) {
            if (isCancel) {
                alarmManager.cancel(operation);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, delayTime, intervalMillis, operation);
            }
        }
    }
}
