package cn.branonex.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.branonex.analytics.db.EventLogStore;
import cn.branonex.analytics.upload.DataUploader;

import com.dratetia.support.util.DeviceUtils2;
import com.dratetia.support.util.common.ChannelHelper;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The analytics state of the running app: the device and app facts sent with every upload, the
 * event store and the timer of the next full upload.
 */
public class AnalyticsSession {
    /** Time from one full upload to the next. */
    static final long FLUSH_INTERVAL_MILLIS = 60 * 1000L;

    /** Who is signed in and where the device is, asked when rows are written. */
    public interface InfoProvider {
        String getUserId(Context context);

        String getCityCode();

        String getLatitude();

        String getLongitude();
    }

    public final Context context;
    public final EventLogStore eventLogger;
    public InfoProvider infoProvider;
    public Timer flushTimer;

    public final String appKey;
    public final String platform = "android";
    public final String appVersion;
    public final String osVersion;
    public final String deviceModel;
    public final String deviceId;
    public final int rootFlag;
    public final String carrier;
    public final String channel;
    public final String country;
    public final String language;

    public AnalyticsSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.eventLogger = new EventLogStore(this.context);
        this.appKey = this.context.getPackageName();
        this.appVersion = ChannelHelper.getVersionName(this.context);
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceModel = Build.MODEL;
        this.deviceId = generateId(this.context);
        this.rootFlag = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
        this.carrier = DeviceUtils2.getNetSystem(this.context);
        this.channel = ChannelHelper.getChannel(this.context);
        this.country = Locale.getDefault().getCountry();
        this.language = Locale.getDefault().getLanguage();
    }

    /** The device's analytics id: made once, then kept in the analytics preferences. */
    public String generateId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    /** Schedules the next full upload; each upload schedules the one after it. */
    public void startFlushTimer() {
        flushTimer = new Timer("analytics-flush", true);
        flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DataUploader.uploadAllData(AnalyticsSession.this);
            }
        }, FLUSH_INTERVAL_MILLIS);
    }
}
