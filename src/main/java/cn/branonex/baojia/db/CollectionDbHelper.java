/*
 * Keeps one shared SQLite helper for the app and defines its schema: rows keyed by car and city, a
 * log of removed car/city pairs, dealer price tables, and two compare tables. getInstance builds
 * the helper lazily on the application context. SQLiteOpenHelper then calls onCreate for a new
 * file, or onUpgrade when the stored version is below DATABASE_VERSION. Both paths run their
 * CREATE statements inside one transaction, so a failure leaves none of that batch committed.
 */
package cn.branonex.baojia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "baojia_collection.sqlite";
    /**
     * Raising this makes SQLiteOpenHelper pass the stored version to onUpgrade as oldVersion. A
     * stored version 1 gets the compare tables there.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * volatile makes sure other threads only see a fully constructed helper once the
     * double-checked lock has published it.
     */
    private static volatile CollectionDbHelper instance;
    private static final Object lock = new Object();

    /**
     * Maps a schema version to the SQL that runs when upgrading past it.
     */
    private Map<Integer, List<String>> upgradeStatements = new HashMap<>();

    private CollectionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The unsynchronized null check keeps later calls lock-free. The second check inside the lock
     * stops two racing threads from each building a helper.
     */
    public static CollectionDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The application context is used so the long-lived singleton does not hold on
                    // to whatever context the caller passed in.
                    instance = new CollectionDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only lists keyed above oldVersion run; for example, with oldVersion 1, keys 2 and up run
        // and key 1 is skipped.
        for (Integer version : upgradeStatements.keySet()) {
            if (version > oldVersion) {
                for (String statement : upgradeStatements.get(version)) {
                    db.execSQL(statement);
                }
            }
        }

        // Brings a version 1 database up to the two compare tables that createTables builds. Keep
        // these statements identical to the ones there. Exceptions, such as a table that already
        // exists, are swallowed; the transaction is ended either way.
        if (oldVersion < 2) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE 'comparecar' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
                db.execSQL("CREATE TABLE 'comparetopic' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
                db.setTransactionSuccessful();
            } catch (Exception ignored) {
            } finally {
                db.endTransaction();
            }
        }

    }

    private void createTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // The composite key allows one row per car per city. matchStat defaults to 1 and
            // matchTime to 0 when an insert omits them.
            db.execSQL("CREATE TABLE 'collection' ('serialId' TEXT,'serialName' TEXT, 'carId' TEXT NOT NULL, 'carname' TEXT,'carImage' TEXT, 'cityId' TEXT NOT NULL, 'cityName' TEXT, 'carYearType' TEXT, 'matchStat' INTEGER DEFAULT(1), 'matchTime' INTEGER DEFAULT(0), primary key(carId, cityId))");
            // The autoincrement id, with no unique constraint on carId and cityId, lets the same
            // pair be recorded more than once.
            db.execSQL("CREATE TABLE 'del_collection' ('id' INTEGER PRIMARY KEY AUTOINCREMENT, 'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL)");
            db.execSQL("CREATE TABLE 'dealer' ('dealerId' TEXT NOT NULL,'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL, 'currentPrice' TEXT, 'lastMatchPrice' TEXT, primary key(dealerId, carId, cityId))");
            // lastMatchTime and lastAskTime (next line) default to the insert time when not
            // supplied.
            db.execSQL("CREATE TABLE 'changed_dealer' ('dealerId' TEXT NOT NULL,'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL, 'lastMatchPrice' TEXT, 'lastMatchTime' TIMESTAMP default CURRENT_TIMESTAMP, primary key(dealerId, carId, cityId))");
            db.execSQL("CREATE TABLE 'asked_dealer' ('dealerId' TEXT NOT NULL,'carId' TEXT NOT NULL, 'cityId' TEXT NOT NULL, 'lastAskPrice' TEXT, 'lastAskTime' TIMESTAMP default CURRENT_TIMESTAMP, primary key(dealerId, carId, cityId))");
            db.execSQL("CREATE TABLE 'comparecar' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
            db.execSQL("CREATE TABLE 'comparetopic' ('car_id' TEXT PRIMARY KEY,'car_series_name' TEXT, 'car_type_name' TEXT,'car_series_logo' TEXT, 'time' INTEGER )");
            // This is reached only if every statement succeeded. Otherwise endTransaction rolls
            // back all seven tables together.
            db.setTransactionSuccessful();
        } catch (Exception ignore) {
        } finally {
            db.endTransaction();
        }
    }
}
