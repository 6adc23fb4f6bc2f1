/*
 * Owns the tools-box SQLite file through one shared SQLiteOpenHelper. The first
 * Companion.getInstance call builds the helper from the application context and stores it in a
 * volatile static field; later calls return that same object whatever context they pass. When the
 * file is first created, onCreate builds the tools_box table and seeds twelve default tools tagged
 * main_tools_box, all in one transaction. A failure there is logged, not thrown.
 */
package com.dratetia.support.toolsbox;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratetia.support.common.utils.Logger;

public final class ToolsBoxDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper, read and written only through currentInstance and setCurrentInstance. It is
     * volatile so the unlocked read in getInstance sees a fully constructed object.
     */
    private static volatile ToolsBoxDatabase instance = null;
    public static final ToolsBoxDatabaseCompanion Companion = new ToolsBoxDatabaseCompanion(null);

    /**
     * Ignores the marker and delegates to the private constructor. Unlike Companion.getInstance,
     * it neither reuses nor records the shared instance, so each call yields a separate helper.
     */
    public ToolsBoxDatabase(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final ToolsBoxDatabase currentInstance() {
        return instance;
    }

    /**
     * Replaces the shared helper unconditionally and without locking; getInstance only calls this
     * inside its synchronized block.
     */
    public static final void setCurrentInstance(ToolsBoxDatabase database) {
        instance = database;
    }

    /**
     * Targets cltoolbox.db at schema version 1. SQLiteOpenHelper opens the file only when a
     * database is first requested, and that is when onCreate can run.
     */
    private ToolsBoxDatabase(Context context) {
        super(context, "cltoolbox.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fails fast with an exception if a null database is ever passed in.
        Intrinsics.checkParameterIsNotNull(db, "db");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs as a nested transaction inside the one SQLiteOpenHelper opens around onCreate, so table
     * creation and the default rows commit or roll back together.
     */
    private final void createTable(SQLiteDatabase database) {
        try {
            database.beginTransaction();
            // trimIndent strips the common leading whitespace and the blank first and last lines
            // before the SQL runs. Only key and name are NOT NULL. id autoincrements, created and
            // updated default to the current timestamp, and every other column may be null.
            database.execSQL(kotlin.text.StringsKt.trimIndent("\n                CREATE TABLE \"tools_box\" (\n                  'id' INTEGER PRIMARY KEY AUTOINCREMENT,\n                  'key' VARCHAR NOT NULL,\n                  'name' VARCHAR NOT NULL,\n                  'icon' VARCHAR,\n                  'title' VARCHAR,\n                  'title_color' VARCHAR,\n                  'desc' VARCHAR,\n                  'cmd' VARCHAR,\n                  'badge' INTEGER,\n                  'badge_text' VARCHAR,\n                  'seq' INTEGER,\n                  'is_new' INTEGER,\n                  'version' INTEGER,\n                  'priority_text' VARCHAR,\n                  'jtexts' VARCHAR,\n                  'gift_code' VARCHAR,\n                  'rule_code' VARCHAR,\n                  'rule_type' VARCHAR,\n                  'rule_icon' VARCHAR,\n                  'classifier' VARCHAR,\n                  'created' DATETIME DEFAULT CURRENT_TIMESTAMP,\n                  'updated' DATETIME DEFAULT CURRENT_TIMESTAMP);\n            "));
            // Seeding shares the transaction, so a failed CREATE also skips every insert.
            insertDefaults(database);
            // Reached only if both steps return normally; without this call, endTransaction below
            // rolls back the table and its rows.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and swallowed, so onCreate returns normally even when setup
            // failed.
            Logger.error(e, "CLToolsBox模块数据库初始化失败！");
        } finally {
            // Always ends the transaction begun above, and commits only if it was marked
            // successful.
            database.endTransaction();
        }
    }

    /**
     * Builds twelve ContentValues rows, then inserts them in the same order. Each row sets key,
     * name, an icon from the APK assets under tools/service and a cmd string prefixed url:. Each
     * also sets the same fixed values: is_new 0, badge -1, version 0, seq 0 and classifier
     * main_tools_box.
     */
    private final void insertDefaults(SQLiteDatabase database) {
        // Keys are distinct among the twelve defaults, but the schema puts no UNIQUE constraint on
        // key, so only this list keeps them distinct.
        ContentValues carPriceValues = new ContentValues();
        carPriceValues.put("key", "qichebaojiadaquan");
        carPriceValues.put("name", "汽车报价大全");
        carPriceValues.put("icon", "file:///android_asset/tools/service/qichebaojiadaquan.png");
        carPriceValues.put("is_new", (Integer) 0);
        // No default row sets badge_text, so that column stays null on all twelve.
        carPriceValues.put("badge", -1);
        carPriceValues.put("cmd", "url:autopaiwz://main/baojia");
        carPriceValues.put("version", 0);
        carPriceValues.put("seq", 0);
        carPriceValues.put("classifier", "main_tools_box");
        ContentValues phoneRechargeValues = new ContentValues();
        phoneRechargeValues.put("key", "shoujichongzhi");
        phoneRechargeValues.put("name", "手机充值");
        phoneRechargeValues.put("icon", "file:///android_asset/tools/service/shoujichongzhi.png");
        phoneRechargeValues.put("is_new", (Integer) 0);
        phoneRechargeValues.put("badge", -1);
        phoneRechargeValues.put("cmd", "url:autopaiwz://carservice/recharge/phone?type=1");
        phoneRechargeValues.put("version", 0);
        phoneRechargeValues.put("seq", 0);
        phoneRechargeValues.put("classifier", "main_tools_box");
        ContentValues restrictionValues = new ContentValues();
        restrictionValues.put("key", "xianxingtixing");
        restrictionValues.put("name", "限行提醒");
        restrictionValues.put("icon", "file:///android_asset/tools/service/xianxingtixing.png");
        restrictionValues.put("is_new", (Integer) 0);
        restrictionValues.put("badge", -1);
        restrictionValues.put("cmd", "url:autopaiwz://toolkit/xianxing");
        restrictionValues.put("version", 0);
        restrictionValues.put("seq", 0);
        restrictionValues.put("classifier", "main_tools_box");
        ContentValues inspectionValues = new ContentValues();
        inspectionValues.put("key", "nianjiandaiban");
        inspectionValues.put("name", "年检代办");
        inspectionValues.put("icon", "file:///android_asset/tools/service/nianjiandaiban.png");
        inspectionValues.put("is_new", (Integer) 0);
        inspectionValues.put("badge", -1);
        inspectionValues.put("cmd", "url:autopaiwz://carservice/inspection");
        inspectionValues.put("version", 0);
        inspectionValues.put("seq", 0);
        inspectionValues.put("classifier", "main_tools_box");
        ContentValues nearbyViolationValues = new ContentValues();
        nearbyViolationValues.put("key", "fujinweizhang");
        nearbyViolationValues.put("name", "附近违章");
        nearbyViolationValues.put("icon", "file:///android_asset/tools/service/fujinweizhang.png");
        nearbyViolationValues.put("is_new", (Integer) 0);
        nearbyViolationValues.put("badge", -1);
        nearbyViolationValues.put("cmd", "url:autopaiwz://main/near");
        nearbyViolationValues.put("version", 0);
        nearbyViolationValues.put("seq", 0);
        nearbyViolationValues.put("classifier", "main_tools_box");
        ContentValues signInValues = new ContentValues();
        signInValues.put("key", "qiandaonayouka");
        signInValues.put("name", "签到拿油卡");
        signInValues.put("icon", "file:///android_asset/tools/service/qiandaonayouka.png");
        signInValues.put("is_new", (Integer) 0);
        signInValues.put("badge", -1);
        // This row and the maintenance row below are the only defaults whose cmd holds an http
        // address rather than the in-app scheme the others use.
        signInValues.put("cmd", "url:http://links.example/url/dUJKgx");
        signInValues.put("version", 0);
        signInValues.put("seq", 0);
        signInValues.put("classifier", "main_tools_box");
        ContentValues maintenanceValues = new ContentValues();
        maintenanceValues.put("key", "qichebaoyang");
        maintenanceValues.put("name", "汽车保养");
        maintenanceValues.put("icon", "file:///android_asset/tools/service/qichebaoyang.png");
        maintenanceValues.put("is_new", (Integer) 0);
        maintenanceValues.put("badge", -1);
        maintenanceValues.put("cmd", "url:http://links.example/url/xgi26x");
        maintenanceValues.put("version", 0);
        maintenanceValues.put("seq", 0);
        maintenanceValues.put("classifier", "main_tools_box");
        ContentValues headlinesValues = new ContentValues();
        headlinesValues.put("key", "qichetoutiao");
        headlinesValues.put("name", "汽车头条");
        headlinesValues.put("icon", "file:///android_asset/tools/service/qichetoutiao.png");
        headlinesValues.put("is_new", (Integer) 0);
        headlinesValues.put("badge", -1);
        headlinesValues.put("cmd", "url:autopaiwz://toutiao/list/open?tabId=xxx");
        headlinesValues.put("version", 0);
        headlinesValues.put("seq", 0);
        headlinesValues.put("classifier", "main_tools_box");
        ContentValues violationPaymentValues = new ContentValues();
        violationPaymentValues.put("key", "weizhangdaijiao");
        violationPaymentValues.put("name", "违章代缴");
        violationPaymentValues.put("icon", "file:///android_asset/tools/service/weizhangdaijiao.png");
        violationPaymentValues.put("is_new", (Integer) 0);
        violationPaymentValues.put("badge", -1);
        violationPaymentValues.put("cmd", "url:autopaiwz://toolkit/daijiao");
        violationPaymentValues.put("version", 0);
        violationPaymentValues.put("seq", 0);
        violationPaymentValues.put("classifier", "main_tools_box");
        ContentValues oilCardValues = new ContentValues();
        oilCardValues.put("key", "youkachongzhi");
        oilCardValues.put("name", "油卡充值");
        oilCardValues.put("icon", "file:///android_asset/tools/service/youkachongzhi.png");
        oilCardValues.put("is_new", (Integer) 0);
        oilCardValues.put("badge", -1);
        oilCardValues.put("cmd", "url:autopaiwz://toolkit/oilcard");
        oilCardValues.put("version", 0);
        oilCardValues.put("seq", 0);
        oilCardValues.put("classifier", "main_tools_box");
        ContentValues moreValues = new ContentValues();
        moreValues.put("key", "gengduow");
        moreValues.put("name", "更多");
        // The only default whose icon file name differs from its key.
        moreValues.put("icon", "file:///android_asset/tools/service/baibaoxiang.png");
        moreValues.put("is_new", (Integer) 0);
        moreValues.put("badge", -1);
        moreValues.put("cmd", "url:autopaiwz://toolkit/moretool");
        moreValues.put("version", 0);
        moreValues.put("seq", 0);
        moreValues.put("classifier", "main_tools_box");
        ContentValues licensePointsValues = new ContentValues();
        licensePointsValues.put("key", "jiazhaochafen");
        licensePointsValues.put("name", "驾照查分");
        licensePointsValues.put("icon", "file:///android_asset/tools/service/jiazhaochafen.png");
        licensePointsValues.put("is_new", (Integer) 0);
        licensePointsValues.put("badge", -1);
        licensePointsValues.put("cmd", "url:autopaiwz://toolkit/drivelicense/query");
        licensePointsValues.put("version", 0);
        licensePointsValues.put("seq", 0);
        licensePointsValues.put("classifier", "main_tools_box");
        // Rows go in in build order, so on a fresh table AUTOINCREMENT gives ids 1 to 12 in this
        // sequence: the 更多 row gets 11 and 驾照查分 gets 12. Because every seq is 0, id is the only
        // column that records this order. insert returns -1 for a failed row instead of throwing,
        // so the remaining inserts still run.
        database.insert("tools_box", null, carPriceValues);
        database.insert("tools_box", null, phoneRechargeValues);
        database.insert("tools_box", null, restrictionValues);
        database.insert("tools_box", null, inspectionValues);
        database.insert("tools_box", null, nearbyViolationValues);
        database.insert("tools_box", null, signInValues);
        database.insert("tools_box", null, maintenanceValues);
        database.insert("tools_box", null, headlinesValues);
        database.insert("tools_box", null, violationPaymentValues);
        database.insert("tools_box", null, oilCardValues);
        database.insert("tools_box", null, moreValues);
        database.insert("tools_box", null, licensePointsValues);
    }

    public static final class ToolsBoxDatabaseCompanion {
        private ToolsBoxDatabaseCompanion() {
        }

        public ToolsBoxDatabaseCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private final ToolsBoxDatabase createInstance(Context context) {
            // Keeps the application context, so the long-lived helper holds no Activity. The check
            // below throws if getApplicationContext returns null.
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "c.applicationContext");
            return new ToolsBoxDatabase(applicationContext);
        }

        /**
         * Returns the shared helper, creating it on first use. The first call's context decides
         * which application context is kept, and later contexts are ignored. Throws if c is null.
         */
        public final ToolsBoxDatabase getInstance(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "c");
            ToolsBoxDatabase database = ToolsBoxDatabase.currentInstance();
            // Double-checked locking on the Companion's monitor. The unlocked read keeps later
            // calls lock-free, and the re-read under the lock stops two first callers from each
            // creating a helper.
            if (database == null) {
                synchronized (this) {
                    database = ToolsBoxDatabase.currentInstance();
                    if (database == null) {
                        database = ToolsBoxDatabase.Companion.createInstance(context);
                        ToolsBoxDatabase.setCurrentInstance(database);
                    }
                }
            }
            return database;
        }
    }
}
