/*
 * Keeps the user's saved car-and-city price subscriptions in step with the server and checks
 * dealer quotes for changes. `run` first pushes locally pending deletions to the server, then
 * `syncSubscriptions` pulls the server's subscription list into the local store and hands off to
 * `matchDealerPrices`. `matchDealerPrices` refetches dealer quotes for each subscription that is
 * due and compares them with the stored ones. It sets each subscription's match status (0
 * refreshing, 1 unchanged, 2 changed) and posts onStart, onResult and onStop to registered
 * listeners on the main thread. All network calls are blocking `execute()` calls, so `run` has to
 * be executed on a background thread.
 */
package cn.branonex.baojia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.api.YicheApi;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.model.DealerDetail;
import cn.branonex.baojia.model.DealerLocationModel;
import cn.branonex.baojia.model.PagedResult;
import cn.branonex.baojia.model.RecommendListResponse;
import cn.branonex.baojia.service.MatchCollectionListener;

import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.network.RequestParams;
import com.dratetia.support.util.DeviceUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CarPriceMatcher implements Runnable {
    /**
     * Bound to the main looper, so every listener callback lands on the UI thread, while the
     * matching itself stays on the worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    YicheApi priceApi;
    BaojiaApi baojiaApi;
    private CarPriceDao priceDatabase;
    /**
     * Reassigned at the start of each online `run` before any matching, so a config change takes
     * effect on the next run.
     */
    private long matchIntervalMs;
    /**
     * When true, every subscription is treated as due regardless of its last match time. It keeps
     * its value across runs until it is set again.
     */
    private boolean forceMatch;
    /**
     * Reset for each subscription in the comparison branch. It is copied into a final local before
     * being handed to a posted callback.
     */
    private boolean priceChanged;
    /**
     * Read by runnables posted to the main thread and changed through add/remove, so callers
     * should register and unregister from that thread.
     */
    private List<MatchCollectionListener> listeners = new ArrayList<>();

    public CarPriceMatcher(Context context, CarPriceDao database) {
        priceApi = ApiManager.create(YicheApi.class);
        baojiaApi = ApiManager.create(BaojiaApi.class);
        this.context = context;
        this.priceDatabase = database;
    }

    public void setForceMatch(boolean force) {
        this.forceMatch = force;
    }

    public void addListener(MatchCollectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MatchCollectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        // With no network the whole pass is skipped, including the interval refresh and the
        // deletion sync, and no listener is notified.
        if (DeviceUtils2.isNetworkAvailable(context)) {
            // The config value is in seconds. For example, "3600" becomes 3,600,000 ms; with no
            // value the default of 36,000,000 ms is ten hours.
            String matchInterval = ConfigManager2.getInstance().getCommonValue("baojia_match_interval");
            if (!TextUtils.isEmpty(matchInterval)) {
                matchIntervalMs = Long.parseLong(matchInterval) * 1000;
            } else {
                matchIntervalMs = 36000000L;
            }
            // Subscriptions the user removed locally wait here until the server confirms the
            // deletion.
            List<CarCollectionItem> removedItems = priceDatabase.getDeletedCollections();
            if (removedItems != null && removedItems.size() > 0) {
                List<String> cars = new ArrayList<>();
                for (int i = 0; i < removedItems.size(); i++) {
                    // Each id has the form cityID-carID, so city 201 with car 3050 is sent as
                    // "201-3050".
                    cars.add(removedItems.get(i).getCityID() + "-" + removedItems.get(i).getCarID());
                }
                RequestParams params = new RequestParams();
                if (cars.size() > 0) {
                    for (int i = 0; i < cars.size(); i++) {
                        // Ids are sent as indexed form keys ids[0], ids[1], and so on, in the same
                        // order as removedItems.
                        params.put("ids[" + i + "]", cars.get(i));
                    }
                }
                Call<ApiResult> removeCall = baojiaApi.deleteCollect(params);
                ApiResult removeResult = null;
                try {
                    removeResult = removeCall.execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Local rows for the removed subscriptions, their dealers, asked dealers and
                // changed dealers are dropped only when the server answers with code 1. On failure
                // the pending deletions remain and are sent again on the next run.
                if (removeResult != null && removeResult.getCode() == 1) {
                    for (int i = 0; i < removedItems.size(); i++) {
                        priceDatabase.removeCollection(removedItems.get(i));
                        priceDatabase.removeDealers(removedItems.get(i));
                        priceDatabase.removeAskedDealers(removedItems.get(i));
                        priceDatabase.removeChangedDealers(removedItems.get(i));
                    }
                }
            }
            // The subscription sync runs whether or not the deletion request succeeded.
            syncSubscriptions();
        }
    }

    /**
     * Reconciles the server subscription list with the local one by inserting server entries that
     * are missing locally; local entries are not removed here. A null body or a code other than 1
     * leaves local data untouched and fires no listener.
     */
    private void syncSubscriptions() {
        Call<RecommendListResponse> call = baojiaApi.getCollectList();
        RecommendListResponse response = null;
        try {
            response = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null && response.getCode() == 1) {
            List<CarCollectionItem> items = response.getData();
            if (items != null && items.size() > 0) {
                List<CarCollectionItem> list = priceDatabase.getCollections();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        boolean exists = false;
                        for (int j = 0; j < list.size(); j++) {
                            // A subscription is identified by its carID and cityID pair, so the
                            // same car in two cities counts as two subscriptions.
                            if (items.get(i).getCarID().equals(list.get(j).getCarID()) && items.get(i).getCityID().equals(list.get(j).getCityID())) {
                                exists = true;
                                break;
                            }
                        }
                        // 如果在本地表中没有这个关注则插入到数据库中
                        if (!exists) {
                            // Fetches up to 1000 dealers on the first page for the new
                            // subscription. These are stored with addDealer only, not as asked
                            // dealers.
                            Call<PagedResult> dealerCall = priceApi.searchDealerInfoList("YOUR_APP_KEY", items.get(i).getCarID(), items.get(i).getCityID(), 1, 1000);
                            PagedResult dealerResult = null;
                            try {
                                dealerResult = dealerCall.execute().body();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (dealerResult != null) {
                                List<DealerDetail> dealers = dealerResult.getList();
                                if (dealers != null && dealers.size() > 0) {
                                    //保存新获取到的经销商报价
                                    for (int j = 0; j < dealers.size(); j++) {
                                        priceDatabase.addDealer(dealers.get(j));
                                    }
                                }
                            }
                            // 更新最后匹配时间为当前时间
                            items.get(i).setMatchTime(System.currentTimeMillis());
                            // 最后保存这条新的关注
                            priceDatabase.addCollection(items.get(i));
                        }
                    }
                } else {
                    // With an empty local table, every server subscription is new and goes through
                    // the same fetch-and-insert steps as above.
                    for (int i = 0; i < items.size(); i++) {
                        Call<PagedResult> dealerCall = priceApi.searchDealerInfoList("YOUR_APP_KEY", items.get(i).getCarID(), items.get(i).getCityID(), 1, 1000);
                        PagedResult dealerResult = null;
                        try {
                            dealerResult = dealerCall.execute().body();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (dealerResult != null) {
                            List<DealerDetail> dealers = dealerResult.getList();
                            if (dealers != null && dealers.size() > 0) {
                                //保存新获取到的经销商报价
                                for (int j = 0; j < dealers.size(); j++) {
                                    priceDatabase.addDealer(dealers.get(j));
                                }
                            }
                        }
                        // 更新最后匹配时间为当前时间
                        items.get(i).setMatchTime(System.currentTimeMillis());
                        // 最后保存这条新的关注
                        priceDatabase.addCollection(items.get(i));
                    }
                }
                // Runs only when the server returned at least one subscription, after all inserts
                // are done.
                matchDealerPrices();
            } else {
                // An empty server list wipes every local table, including pending deletions,
                // because nothing remains to delete on the server.
                priceDatabase.clearCollections();
                priceDatabase.clearDealers();
                priceDatabase.clearChangedDealers();
                priceDatabase.clearAskedDealers();
                priceDatabase.clearDeletedCollections();

                if (listeners.size() > 0) {
                    // onStart and onStop are posted back to back so listeners still see a
                    // completed cycle even though nothing was matched.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onStart();
                            }
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onStop();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Works in two passes over the stored subscriptions. The first sets statuses without network
     * calls, and the second refetches quotes for due subscriptions and reports each result.
     */
    private void matchDealerPrices() {
        List<CarCollectionItem> collections = priceDatabase.getCollections();
        if (collections != null && collections.size() > 0) {
            //限制超过一段时间才去匹配最新报价
            for (int i = 0; i < collections.size(); i++) {
                CarCollectionItem item = collections.get(i);
                // A subscription is due when forceMatch is set or when now minus its match time is
                // at least the interval. With a ten-hour interval, one matched four hours ago is
                // not due.
                if (!forceMatch && (System.currentTimeMillis() - item.getMatchTime()) < matchIntervalMs) {
                    // Only a status still at 0 is recomputed for a subscription that is not due.
                    // It becomes 2 when changed-dealer rows exist for its car and city, and 1
                    // otherwise.
                    if (item.getMatchStatus() == 0) {
                        List<DealerLocationModel> locations = priceDatabase.getChangedDealers(item.getCarID(), item.getCityID());
                        if (locations != null && locations.size() > 0) {
                            priceDatabase.updateMatchStatus(item, 2);
                        } else {
                            priceDatabase.updateMatchStatus(item, 1);
                        }
                    }
                } else {
                    //最新报价需要刷新
                    priceDatabase.updateMatchStatus(collections.get(i), 0);
                }
            }
            // onStart is posted once, before any network fetch in the second pass.
            if (listeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onStart();
                        }
                    }
                });
            }

            for (int i = 0; i < collections.size(); i++) {
                // Declared final so the posted runnables can capture the subscription they report
                // on.
                final CarCollectionItem collection = collections.get(i);

                // Uses the same due test as the first pass, so only subscriptions marked 0 above
                // are fetched.
                if (forceMatch || ((System.currentTimeMillis() - collection.getMatchTime()) >= matchIntervalMs)) {
                    // 获取经销商报价
                    Call<PagedResult> dealerCall = priceApi.searchDealerInfoList("YOUR_APP_KEY", collection.getCarID(), collection.getCityID(), 1, 1000);
                    PagedResult dealerResult = null;
                    try {
                        dealerResult = dealerCall.execute().body();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (dealerResult != null) {
                        final List<DealerDetail> allDealers = dealerResult.getList();
                        if (allDealers != null && allDealers.size() > 0) {
                            // The stored dealer list for this subscription is the baseline that
                            // new quotes are compared against.
                            final List<DealerDetail> askDealers = priceDatabase.getDealers(collection);

                            // 如果询价表（本地）数据为空则直接更新询价表和经销商表
                            if (askDealers == null || askDealers.size() == 0) {
                                // Without a baseline, asked dealers are cleared and every fetched
                                // dealer is stored in both tables. The result is reported as
                                // changed and the status is set to 2.
                                priceDatabase.removeAskedDealers(collection);

                                // 保存新获取到的经销商报价
                                for (int j = 0; j < allDealers.size(); j++) {
                                    priceDatabase.addAskedDealer(allDealers.get(j));
                                    priceDatabase.addDealer(allDealers.get(j));
                                }

                                if (listeners.size() > 0) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < listeners.size(); i++) {
                                                listeners.get(i).onResult(collection, true);
                                            }
                                        }
                                    });
                                }

                                // 更新车系报价状态为有变化
                                priceDatabase.updateMatchStatus(collection, 2);
                            } else {
                                // 询价表（本地）数据不为空
                                // 此时检测是否有价格改变的情况
                                priceChanged = false;
                                // Each fetched dealer is matched to the baseline by dealer ID. A
                                // differing price or an unknown ID marks the subscription as
                                // changed.
                                for (int j = 0; j < allDealers.size(); j++) {
                                    boolean isNewDealer = true;
                                    for (int k = 0; k < askDealers.size(); k++) {
                                        // 如果有价格改变的情况，则更新经销商表，并在询价表中添加变化的条目
                                        if (allDealers.get(j).getDealerID() == askDealers.get(k).getDealerID()) {
                                            try {
                                                // On a price change the old price is kept as
                                                // lastMatchPrice before saving. For example, a
                                                // baseline of 25.8 and a new quote of 24.9 save the
                                                // dealer with lastMatchPrice "25.8".
                                                if (allDealers.get(j).getCarVendorPrice() != askDealers.get(k).getCarVendorPrice()) {
                                                    allDealers.get(j).setLastMatchPrice(String.valueOf(askDealers.get(k).getCarVendorPrice()));

                                                    priceDatabase.addDealer(allDealers.get(j));
                                                    priceDatabase.addAskedDealer(allDealers.get(j));
                                                    priceChanged = true;
                                                    isNewDealer = false;
                                                    break;
                                                }
                                            } catch (Exception e) {

                                            }
                                            // The ID matched, so the dealer is not new even if the
                                            // price comparison threw. The loop continues over the
                                            // remaining baseline rows because there is no break
                                            // here.
                                            isNewDealer = false;
                                        }
                                    }

                                    // 如果询价表中没有找到此条记录则插入询价表和经销商表
                                    if (isNewDealer) {
                                        priceDatabase.addDealer(allDealers.get(j));
                                        priceDatabase.addAskedDealer(allDealers.get(j));
                                        priceChanged = true;
                                    }
                                }

                                // Copied into a final local so the posted callback reports this
                                // subscription's result even if the field is reset for the next
                                // subscription before the callback runs.
                                final boolean changed = priceChanged;
                                if (listeners.size() > 0) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < listeners.size(); i++) {
                                                listeners.get(i).onResult(collection, changed);
                                            }
                                        }
                                    });
                                }
                                // 根据是否有变化更新车系报价状态
                                priceDatabase.updateMatchStatus(collection, priceChanged ? 2 : 1);
                            }
                        } else {
                            // 经销商所有报价都暂无报价
                            if (listeners.size() > 0) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < listeners.size(); i++) {
                                            listeners.get(i).onResult(collection, false);
                                        }
                                    }
                                });
                            }

                            // 更新车系报价状态为无变化
                            priceDatabase.updateMatchStatus(collection, 1);
                        }

                        // 更新车系报价状态匹配时间
                        priceDatabase.updateMatchTime(collection);
                    } else {
                        // With no body, the status falls back to the changed-dealer check and the
                        // match time is kept, so the subscription stays due on the next run. No
                        // onResult is sent for it.
                        List<DealerLocationModel> locations = priceDatabase.getChangedDealers(collection.getCarID(), collection.getCityID());
                        if (locations != null && locations.size() > 0) {
                            priceDatabase.updateMatchStatus(collection, 2);
                        } else {
                            priceDatabase.updateMatchStatus(collection, 1);
                        }
                    }
                }
            }

            // onStop is posted once after every subscription has been processed, closing the
            // onStart posted before the fetches.
            if (listeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onStop();
                        }
                    }
                });
            }
        }
    }
}
