/*
 * Checks AlarmReceiver against the alarm that AlarmScheduler.setAlarm sets. scheduledIntent takes
 * the PendingIntent of the next scheduled alarm and reads back the intent it wraps. The test then
 * delivers that intent to onReceive by hand, once per reminder. CommunityState's page source is
 * reset to 0 at the start of each test, and after the last reminder it is expected back at 0.
 */
package com.dratetia.libraries.clcommunity.utils.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dratetia.libraries.clcommunity.CommunityState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /** The intent the scheduled alarm would deliver, as AlarmScheduler set it up. */
    private static Intent scheduledIntent(Context context) {
        // Fails if setAlarm scheduled nothing; otherwise returns the intent saved in the alarm's
        // PendingIntent.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void scheduledReminderCountsDaysAndStopsAfterTheThird() {
        Context context = RuntimeEnvironment.getApplication();
        CommunityState.CommunityStateAccessor.setPageSource(0);
        // Two days in milliseconds: 2 × 24 × 3600 × 1000 = 172800000.
        long interval = 2 * 24 * 3600 * 1000L;
        // The first fire is one interval from now, then it repeats every interval.
        AlarmScheduler.setAlarm(context, System.currentTimeMillis() + interval, interval, false);
        Intent fired = scheduledIntent(context);

        AlarmReceiver receiver = new AlarmReceiver();
        receiver.onReceive(context, fired);
        // Two fires give two notifications: 2 days after the first interval and 4 after the
        // second, two days for each fire.
        receiver.onReceive(context, fired);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        String texts = "";
        for (Notification n : shown) {
            texts += n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT) + ";";
        }
        assertEquals(true, texts.contains("您已经2天没有管理您的途友会了"));
        assertEquals(true, texts.contains("您已经4天没有管理您的途友会了"));

        // The third fire still shows a reminder, bringing the total to 3.
        receiver.onReceive(context, fired);
        receiver.onReceive(context, fired);
        // the fourth reminder is not shown: the alarm is cancelled and the count starts over
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        assertEquals(0, CommunityState.CommunityStateAccessor.getPageSource());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void otherActionsAreIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        CommunityState.CommunityStateAccessor.setPageSource(0);
        // An intent with an action other than the scheduled reminder's shows nothing and leaves
        // the page source at 0.
        new AlarmReceiver().onReceive(context, new Intent("some_other_action"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(0, CommunityState.CommunityStateAccessor.getPageSource());
    }
}
