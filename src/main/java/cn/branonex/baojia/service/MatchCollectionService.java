/*
 * An Android service that owns a CarPriceMatcher backed by a CarPriceDao. Both are built in
 * onCreate, and the matcher runs on a new thread for every start command. Bound clients reach the
 * service through MyBinder and register listeners, which are handed straight to the matcher.
 */
package cn.branonex.baojia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.branonex.baojia.CarPriceMatcher;
import cn.branonex.baojia.db.CarPriceDao;

public class MatchCollectionService extends Service {
    private CarPriceDao store;
    private CarPriceMatcher collector;

    public void addListener(MatchCollectionListener matchCollectionListener) {
        collector.addListener(matchCollectionListener);
    }

    public void removeListener(MatchCollectionListener mcl) {
        collector.removeListener(mcl);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        store = new CarPriceDao(this);
        collector = new CarPriceMatcher(this, store);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent the force-match flag keeps whatever value the matcher already had.
        if (intent != null) {
            boolean isPushStart = intent.getBooleanExtra("isPushStart", false);
            collector.setForceMatch(isPushStart);
        }
        // Each start command spawns its own thread over the same matcher instance.
        new Thread(collector).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
