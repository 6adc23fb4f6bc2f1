/*
 * Writes analytics rows into the "log" table of LogDatabase and reads them back as EventLog
 * batches for upload. recordStartup inserts a startup row (type 2) and a duration row (type 4),
 * while recordEvent and recordEventWithParams insert event rows (type 3). updateStartupDuration
 * later stores elapsed uptime seconds in the pjson of the newest type 4 row. getPendingLogs and
 * getPendingEvents first purge rows that are uploaded or have reached 10 attempts, then return
 * pending rows. markUploaded and incrementUploadCount write each upload outcome back by row id,
 * and the instance keeps a cold-start flag and an in-memory event counter across calls.
 */
package cn.branonex.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.branonex.analytics.AnalyticsSession;
import cn.branonex.stat.model.EventLog;

import com.dratetia.support.util.DeviceUtils2;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.util.common.ChannelHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventLogStore {
    /**
     * Starts at 1 so the first recordStartup on this instance stores cold = 1; recordStartup then
     * clears it, so later startups from the same instance store 0.
     */
    private int coldStart = 1;
    private Context context;
    /**
     * Counts type 3 rows inserted through this instance; it lives only in memory and is cleared
     * only by resetEventCount.
     */
    private int eventCount;

    public EventLogStore(Context ctx) {
        this.context = ctx;
    }

    private void addCommonValues(AnalyticsSession analyticsSession, ContentValues contentValues) {
        addCommonValuesWithUid(analyticsSession, contentValues, null);
    }

    /**
     * Fills the device, app and user columns shared by every row type and does nothing when the
     * session or values is null. A non-empty specialUid wins with login 1; otherwise the
     * infoProvider's user id is used, falling back to uid "0" with login 0. When infoProvider is
     * null, neither uid nor login is set.
     */
    private void addCommonValuesWithUid(AnalyticsSession analyticsSession, ContentValues contentValues, String specialUid) {
        if (analyticsSession != null && contentValues != null) {
            contentValues.put("os_version", Build.VERSION.RELEASE);
            contentValues.put("app_version", ChannelHelper.getVersionName(context));
            contentValues.put("net_work", DeviceUtils2.getNetworkType(context));
            contentValues.put("app_channel", ChannelHelper.getChannel(context));
            contentValues.put("guid", analyticsSession.generateId(context));
            contentValues.put("sdk_version", "2.0.0");
            contentValues.put("net_system", DeviceUtils2.getNetSystem(context));
            if (!TextUtils.isEmpty(specialUid)) {
                contentValues.put("uid", specialUid);
                contentValues.put("login", Integer.valueOf(1));
            } else if (analyticsSession.infoProvider != null) {
                String userId = analyticsSession.infoProvider.getUserId(context);
                if (!TextUtils.isEmpty(userId)) {
                    contentValues.put("uid", userId);
                    contentValues.put("login", Integer.valueOf(1));
                } else {
                    contentValues.put("uid", "0");
                    contentValues.put("login", Integer.valueOf(0));
                }
            }
        }
    }

    /**
     * Returns 0 when no version code has been saved yet, which recordStartup reads as a first
     * install.
     */
    private int getStoredVersionCode(Context context) {
        return context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE).getInt("version_code", 0);
    }

    private void saveVersionCode(Context context, int versionCode) {
        SharedPreferences.Editor sp = context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE).edit();
        sp.putInt("version_code", versionCode);
        sp.apply();
    }

    /**
     * setTransactionSuccessful is reached only after both rows are inserted, so an exception
     * between beginTransaction and that call leaves the transaction unmarked and is only logged.
     */
    public void recordStartup(AnalyticsSession analyticsSession) {
        if (context != null) {
            SQLiteDatabase db = null;
            String wifiName = null;
            String bssid = null;
            try {
                db = LogDatabase.getInstance(context).getWritableDatabase();
                // The Wi-Fi lookup has its own try, so a failure there leaves SSID and BSSID null
                // and the startup row is still written.
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            wifiName = wifiInfo.getSSID();
                            bssid = wifiInfo.getBSSID();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                db.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", Integer.valueOf(2));
                // Times are stored in whole seconds; create_uptime counts from boot and is the
                // value updateStartupDuration subtracts from.
                contentValues.put("create_time", Long.valueOf(System.currentTimeMillis() / 1000));
                contentValues.put("create_uptime", Long.valueOf(SystemClock.uptimeMillis() / 1000));
                // pjson is set only when an infoProvider exists, so without one the Wi-Fi values
                // read above are not stored either. Empty values are left out, so pjson can be
                // "{}".
                if (analyticsSession.infoProvider != null) {
                    String cityCode = analyticsSession.infoProvider.getCityCode();
                    String latitude = analyticsSession.infoProvider.getLatitude();
                    String longitude = analyticsSession.infoProvider.getLongitude();
                    JsonObject jsonObject = new JsonObject();
                    if (!TextUtils.isEmpty(cityCode)) {
                        jsonObject.addProperty("gdCityCode", cityCode);
                    }
                    if (!TextUtils.isEmpty(latitude)) {
                        jsonObject.addProperty("lat", latitude);
                    }
                    if (!TextUtils.isEmpty(longitude)) {
                        jsonObject.addProperty("lng", longitude);
                    }
                    if (!TextUtils.isEmpty(wifiName)) {
                        jsonObject.addProperty("SSID", wifiName);
                    }
                    if (!TextUtils.isEmpty(bssid)) {
                        jsonObject.addProperty("BSSID", bssid);
                    }
                    contentValues.put("pjson", jsonObject.toString());
                }
                int versionCode = ChannelHelper.getAppCode(context);
                int storedCode = getStoredVersionCode(context);
                // Example: stored 0 and current 15 sets new = 1; stored 14 and current 15 sets
                // new_version = 1; an equal or lower current code sets neither column.
                if (versionCode > storedCode) {
                    if (storedCode == 0) {
                        contentValues.put("new", Integer.valueOf(1));
                    } else {
                        contentValues.put("new_version", Integer.valueOf(1));
                    }
                }
                contentValues.put("cold", Integer.valueOf(coldStart));
                coldStart = 0;
                // Saving the current code on every startup means only the first startup after an
                // install or upgrade carries the new or new_version flag.
                saveVersionCode(context, ChannelHelper.getAppCode(context));
                addCommonValues(analyticsSession, contentValues);
                db.insert("log", null, contentValues);
                // duration row, its length is filled in later by updateStartupDuration
                contentValues = new ContentValues();
                contentValues.put("type", Integer.valueOf(4));
                contentValues.put("create_time", Long.valueOf(System.currentTimeMillis() / 1000));
                contentValues.put("create_uptime", Long.valueOf(SystemClock.uptimeMillis() / 1000));
                addCommonValues(analyticsSession, contentValues);
                db.insert("log", null, contentValues);
                // Marked successful only here, after the duration row is inserted as well as the
                // startup row.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                LogDatabase.endTransactionSafely(db);
            }
        }
    }

    /**
     * Inserts one type 3 row with "{}" as pjson and bumps eventCount, without a transaction. A
     * null session only skips the common columns.
     */
    public void recordEvent(AnalyticsSession analyticsSession, String eventName) {
        if (context != null) {
            SQLiteDatabase db = LogDatabase.getInstance(context).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", Integer.valueOf(3));
            contentValues.put("create_time", Long.valueOf(System.currentTimeMillis() / 1000));
            contentValues.put("create_uptime", Long.valueOf(SystemClock.uptimeMillis() / 1000));
            contentValues.put("event_name", eventName);
            addCommonValues(analyticsSession, contentValues);
            contentValues.put("pjson", "{}");
            db.insert("log", null, contentValues);
            eventCount++;
        }
    }

    /**
     * Builds pjson by string concatenation in the map's iteration order: Double, Long and Integer
     * values are written bare, and any other value is written as its string form in quotes.
     * Example: {a=1, b=x} gives {"a":1,"b":"x"}, and an empty map gives "{}".
     */
    public void recordEventWithParams(AnalyticsSession analyticsSession, String eventName, HashMap<String, ?> params) {
        if (context != null) {
            SQLiteDatabase db = LogDatabase.getInstance(context).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", Integer.valueOf(3));
            contentValues.put("create_time", Long.valueOf(System.currentTimeMillis() / 1000));
            contentValues.put("create_uptime", Long.valueOf(SystemClock.uptimeMillis() / 1000));
            contentValues.put("event_name", eventName);
            addCommonValues(analyticsSession, contentValues);
            String json = "{";
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                if ((value instanceof Double) || (value instanceof Long) || (value instanceof Integer)) {
                    json = json + "\"" + key + "\":" + value + ",";
                } else {
                    json = json + "\"" + key + "\":\"" + value + "\",";
                }
            }
            // drop the trailing comma, if any entry was written
            if (json.length() > 1) {
                json = json.substring(0, json.length() - 1);
            }
            contentValues.put("pjson", json + "}");
            db.insert("log", null, contentValues);
            eventCount++;
        }
    }

    /**
     * Clears only the in-memory counter; stored rows are untouched.
     */
    public void resetEventCount() {
        eventCount = 0;
    }

    public int getEventCount() {
        return eventCount;
    }

    /**
     * Same purge and batch rules as getPendingLogs, but only type 3 rows are returned. Returns
     * null without a context, and if anything throws after rows were read, those rows are still
     * returned.
     */
    public List<EventLog> getPendingEvents() {
        if (context == null) {
            return null;
        }
        ArrayList<EventLog> result = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = LogDatabase.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            // Purging first removes rows already marked uploaded by markUploaded or counted up to
            // 10 by incrementUploadCount.
            db.delete("log", "upload_status = ? or upload_count >= ? ", new String[]{"1", "10"});
            // Oldest first by id, at most 100 rows per call.
            Cursor cursor = db.rawQuery("select id, create_time, os_version, app_version, app_channel, net_work, guid, uid, type, pjson, upload_status, upload_count, create_uptime, new, new_version, cold, login, sdk_version, event_name, net_system  from log where upload_status = 0  and upload_count < 10  and type == 3  order by id limit 100", null);
            while (cursor.moveToNext()) {
                readEventRecord(cursor, result);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            LogDatabase.endTransactionSafely(db);
        }
        return result;
    }

    /**
     * Picks the type 4 row with the highest id, which recordStartup creates, and writes the uptime
     * seconds since that row was created. Example: created at uptime 1000 s and called at 1090 s
     * gives {"dur": 90}. A difference of 0 or less, as after a reboot resets uptime, leaves the
     * row unchanged; later calls overwrite it with the new length.
     */
    public void updateStartupDuration() {
        if (context != null) {
            SQLiteDatabase db = null;
            try {
                db = LogDatabase.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                String[] params = new String[]{String.valueOf(4)};
                Cursor cursor = db.rawQuery("select id, create_uptime from log where type = ? order by id desc limit 1", params);
                if (cursor.getCount() > 0) {
                    long updateId;
                    cursor.moveToFirst();
                    long id = cursor.getLong(0);
                    long uptime = cursor.getLong(1);
                    cursor.close();
                    ContentValues contentValues = new ContentValues();
                    long tempDur = (SystemClock.uptimeMillis() / 1000) - uptime;
                    if (tempDur > 0) {
                        contentValues.put("pjson", "{ \"dur\" : " + tempDur + "}");
                        updateId = id;
                        db.update("log", contentValues, "id = ?", new String[]{String.valueOf(updateId)});
                    }
                } else {
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                LogDatabase.endTransactionSafely(db);
            }
        }
    }

    public void markUploaded(List<EventLog> eventLogs) {
        if (context != null && eventLogs != null) {
            SQLiteDatabase db = null;
            try {
                db = LogDatabase.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                for (EventLog eventLog : eventLogs) {
                    ContentValues values = new ContentValues();
                    values.put("upload_status", "1");
                    // timestamp holds the row id as set by readEventRecord, so this matches
                    // exactly the rows that were read. upload_status 1 makes the next
                    // getPendingLogs or getPendingEvents call delete them.
                    db.update("log", values, "id = ?", new String[]{String.valueOf(eventLog.timestamp)});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                LogDatabase.endTransactionSafely(db);
            }
        }
    }

    public void incrementUploadCount(List<EventLog> eventLogs) {
        if (context != null && eventLogs != null) {
            SQLiteDatabase db = null;
            try {
                db = LogDatabase.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                for (EventLog eventLog : eventLogs) {
                    // The new count comes from the in-memory endCount loaded from upload_count,
                    // not from a fresh read. Once it reaches 10, the next purge deletes the row.
                    int oldCount = eventLog.endCount;
                    ContentValues values = new ContentValues();
                    values.put("upload_count", Integer.valueOf(oldCount + 1));
                    db.update("log", values, "id = ?", new String[]{String.valueOf(eventLog.timestamp)});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                LogDatabase.endTransactionSafely(db);
            }
        }
    }

    /**
     * Returns up to 100 non-duration rows followed by up to 99 duration rows, so one batch can
     * hold up to 199 entries. Returns null without a context.
     */
    public List<EventLog> getPendingLogs() {
        if (context == null) {
            return null;
        }
        ArrayList<EventLog> result = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = LogDatabase.getInstance(context).getWritableDatabase();
            db.beginTransaction();

            // 先删除已经上传过的数据
            // 删除上传次数大于等于10的异常数据
            db.delete("log", "upload_status = ? or upload_count >= ? ", new String[]{"1", "10"});

            // type != 4 takes startup rows (2), event rows (3) and any type 1 rows in one ordered
            // batch.
            Cursor eventCursor = db.rawQuery("select id, create_time, os_version, app_version, app_channel, net_work, guid, uid, type, pjson, upload_status, upload_count, create_uptime, new, new_version, cold, login, sdk_version, event_name, net_system  from log where upload_status = 0  and upload_count < 10  and type != 4  order by id limit 100", null);
            while (eventCursor.moveToNext()) {
                readEventRecord(eventCursor, result);
            }
            eventCursor.close();

            // every duration row except the newest one
            Cursor startupCursor = db.rawQuery("select id, create_time, os_version, app_version, app_channel, net_work, guid, uid, type, pjson, upload_status, upload_count, create_uptime, new, new_version, cold, login, sdk_version, event_name, net_system  from log where upload_status = 0  and upload_count < 10  and type == 4  order by id limit 100", null);
            int count = startupCursor.getCount();
            // The highest-id row in this result is left out because updateStartupDuration still
            // rewrites the newest duration row. With 0 or 1 pending rows nothing is added. With
            // more than 100 pending rows, the row left out is the 100th oldest.
            if (count > 1) {
                for (int i = 0; i < count - 1; i++) {
                    startupCursor.moveToPosition(i);
                    readEventRecord(startupCursor, result);
                }
            }
            startupCursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            LogDatabase.endTransactionSafely(db);
        }
        return result;
    }

    /**
     * Copies one cursor row into an EventLog: id goes into timestamp, upload_status into
     * startCount, upload_count into endCount, and the raw pjson text into deviceId. uid is read as
     * a Long, so text such as "0" becomes 0, and a missing or unparsable value also becomes 0.
     */
    private void readEventRecord(Cursor eventCursor, List<EventLog> logs) {
        ContentValues values = new ContentValues(eventCursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(eventCursor, values);
        EventLog log = new EventLog();
        log.timestamp = values.getAsLong("id");
        log.time = values.getAsLong("create_time");
        log.systemVersion = values.getAsString("os_version");
        log.appVersion = values.getAsString("app_version");
        log.appCode = values.getAsString("app_channel");
        log.network = values.getAsString("net_work");
        log.group = values.getAsString("guid");
        Long uid = values.getAsLong("uid");
        log.userId = uid != null ? uid.longValue() : 0;
        // Unboxed directly, so a null type column throws, and the calling method's catch logs it.
        int type = values.getAsInteger("type").intValue();
        String pjson = values.getAsString("pjson");
        log.startCount = values.getAsInteger("upload_status");
        log.endCount = values.getAsInteger("upload_count");
        log.newUser = values.getAsInteger("new");
        log.newVersion = values.getAsInteger("new_version");
        log.coldStart = values.getAsInteger("cold");
        log.loginState = values.getAsInteger("login");
        log.sdkVersion = values.getAsString("sdk_version");
        String eventName = values.getAsString("event_name");
        log.networkDetail = values.getAsString("net_system");
        log.deviceId = pjson;
        // params is always set: an empty or unparsable pjson becomes an empty JsonObject.
        if (TextUtils.isEmpty(pjson)) {
            log.params = new JsonObject();
        } else {
            try {
                log.params = new JsonParser().parse(pjson);
            } catch (Exception e) {
                log.params = new JsonObject();
            }
        }
        // Maps the stored type to the uploaded event name. For type 3, an empty event_name falls
        // back to "analytics_sdk_default". Other types leave eventName as EventLog sets it.
        switch (type) {
            case 1:
                log.eventName = "sys_newreg";
                break;
            case 2:
                log.eventName = "sys_startup";
                break;
            case 3:
                if (TextUtils.isEmpty(eventName)) {
                    eventName = "analytics_sdk_default";
                }
                log.eventName = eventName;
                break;
            case 4:
                log.eventName = "sys_duration";
                break;
            default:
                break;
        }
        logs.add(log);
    }
}
