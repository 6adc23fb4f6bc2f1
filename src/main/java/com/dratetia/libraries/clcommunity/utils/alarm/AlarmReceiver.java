/*
 * Handles the repeating reminder broadcast from AlarmScheduler. Each matching broadcast adds one
 * to the counter kept in CommunityState and, while the counter is 3 or less, shows a reminder
 * notification. On the fourth delivery it cancels the alarm and resets the counter to 0.
 */
package com.dratetia.libraries.clcommunity.utils.alarm;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.utils.NotificationHelper;

public final class AlarmReceiver extends BroadcastReceiver {

    public static final Companion companion =
            new Companion(null);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // Only broadcasts carrying the scheduler's action are handled; any other intent is
        // ignored.
        if (Intrinsics.areEqual(
                AlarmScheduler.ACTION_ALARM_RECEIVER_BAR_MANAGER,
                intent.getAction())) {
            CommunityState.CommunityStateAccessor.setPageSource(CommunityState.CommunityStateAccessor.getPageSource() + 1);
            // Example: deliveries one to three show notifications for counter values 1, 2 and 3,
            // and the fourth delivery hits this branch.
            if (CommunityState.CommunityStateAccessor.getPageSource() > 3) {
                AlarmScheduler.cancel(context);
                CommunityState.CommunityStateAccessor.setPageSource(0);
            } else {
                // The day figure in the message is the counter times two, so counter 3 shows 6.
                NotificationHelper.getInstance(context).show(context, "途友社区", "途友社区提醒",
                        "您已经"+ CommunityState.CommunityStateAccessor.getPageSource() * 2 +"天没有管理您的途友会了");
            }
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
