/*
 * A session tab whose text line shows either the session's description or a live hh:mm:ss count to
 * its end. setData resets the tab and, for a running session, starts tick at once. tick reposts
 * itself on the main-thread handler every second until the end time passes, then restores the
 * description and calls onFinish once. release stops the loop and drops the listener.
 */
package com.dratetia.libraries.clwelfare.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.constants.TimeLimitedStatus;
import com.dratetia.libraries.clwelfare.widgets.time.CountDownListener;

import java.util.Locale;

/**
 * A session tab of the time-limited buy: its title and, while the session runs, the time left until
 * its end (counted down each second); otherwise its description.
 */
public class TimeLimitedItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView describeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String title;
    private String describe;
    private long endTime;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // endTime is in seconds, so the clock is cut to seconds too: an end 1000 s away shows
            // 00:16:40.
            long left = endTime - System.currentTimeMillis() / 1000;
            // Nothing is reposted here, so the loop ends. An end time already past at setData
            // shows the description and calls onFinish straight away.
            if (left <= 0) {
                describeView.setText(describe);
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            describeView.setText(formatLeft(left));
            if (listener != null) {
                listener.onTick(left);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public TimeLimitedItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.clwelfare_widget_time_limited_item, this);
        titleView = (TextView) findViewById(R.id.clwelfare_time_limited_item_title);
        describeView = (TextView) findViewById(R.id.clwelfare_time_limited_item_describe);
    }

    /**
     * @param endTime end of the session in seconds
     */
    public void setData(String title, String describe, TimeLimitedStatus status, long endTime, CountDownListener listener) {
        this.title = title;
        this.describe = describe;
        this.endTime = endTime;
        this.listener = listener;
        titleView.setText(title);
        describeView.setText(describe);
        // Drops a pending tick from an earlier setData, so a reused tab never runs two loops.
        handler.removeCallbacks(tick);
        if (status == TimeLimitedStatus.START) {
            tick.run();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setSelect(boolean selected) {
        setSelected(selected);
        titleView.setSelected(selected);
        describeView.setSelected(selected);
    }

    /** Stops the count-down. */
    public void release() {
        handler.removeCallbacks(tick);
        listener = null;
    }

    static String formatLeft(long seconds) {
        // Hours are not wrapped: 90000 s gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
