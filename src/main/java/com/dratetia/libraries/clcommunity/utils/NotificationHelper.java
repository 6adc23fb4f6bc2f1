/*
 * Posts simple notifications through a lazily created singleton that holds the system
 * NotificationManager. buildNotification fills in the title, text, ticker, icons, auto-cancel and
 * tap action. show posts the result under an id that grows on each call.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dratetia.libraries.clcommunity.R;

public class NotificationHelper {

    private static NotificationHelper instance;

    /**
     * 系统通知管理器
     */
    private NotificationManager notificationManager;

    /**
     * 通知id
     */
    private int notificationId = 1;

    private NotificationHelper(Context context) {
        notificationManager  =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The context from the first call creates the manager. Contexts passed later are used only for
     * building notifications.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public NotificationCompat.Builder buildNotification(Context context, String ticker, String title, String content) {
        //点击通知使用空的Intent，不跳转到具体页面
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                intent,  PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis() - 40 * 60 * 1000)
                .setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS);
        return builder;
    }

    public void show(Context context, String ticker, String title, String content) {
        NotificationCompat.Builder builder = buildNotification(context, ticker, title, content);
        // The current id is used and then incremented, so ids run 1, 2, 3 and a new notification
        // never replaces an earlier one from this instance.
        notificationManager.notify(notificationId, builder.build());
        notificationId++;
    }
}
