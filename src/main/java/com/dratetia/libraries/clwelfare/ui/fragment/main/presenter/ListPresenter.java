/*
 * Drives the welfare list shown by MainView: a section of topic entries followed by paged goods,
 * with cached ads placed into goods pages. Construction, refresh and pull-to-refresh each call
 * loadSwitchState and reset. reset calls loadFirstPage, which clears the ad cache, starts the ad
 * chain (loadFirstAd then preloadAd) and requests topics. Topics lead to loadMenu when a type "5"
 * entry exists, and each path then reaches loadMore. Callbacks share and mutate cursor, pageIndex,
 * adInsertCount, adCache and goods, and every change ends in updateItems, which rebuilds the whole
 * adapter list.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.data.GoodsResponse;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.data.MenuResponse;
import com.dratetia.libraries.clwelfare.data.TopicsResponse;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdApi;
import com.dratetia.libraries.clwelfare.ui.fragment.main.model.AdRepository;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.TitleProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.TitleSubtitleViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.view.MainView;
import com.dratetia.libraries.clwelfare.ui.fragment.main.view.RefreshListener;
import com.dratetia.libraries.clwelfare.utils.CourierInfo;
import com.dratetia.libraries.clwelfare.utils.prefs.BadgePrefs;
import com.dratetia.libraries.clwelfare.utils.prefs.SearchPrefs;
import com.dratetia.support.clad.model.AdModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ListPresenter {
    private MainView view;

    private AdApi repository;

    /**
     * Paging position returned by the goods request; null means the next loadMore fetches the
     * first page.
     */
    private String cursor = null;
    /**
     * Topic entries from the last successful loadTopics, read as ListData in updateItems.
     */
    private List items;
    /**
     * Goods and inserted ads accumulated across pages; only reset clears it.
     */
    private List goods;
    private MultiTypeItems adapterItems;
    /**
     * Ads keyed by goods page number: page 1 is filled by loadFirstAd and pageIndex+1 by
     * preloadAd.
     */
    private SparseArray<AdModel> adCache;
    private TitleProvider.TitleItem headerItem;
    /**
     * Number of the last goods page loaded, 0 before any page.
     */
    int pageIndex;
    /**
     * Decides where the next ad goes: odd values use position 4, even values use position 3.
     */
    int adInsertCount = 1;

    public ListPresenter(MainView view) {
        this.view = view;
        this.repository = new AdRepository();
        this.goods = new ArrayList<>();
        this.adapterItems = new MultiTypeItems();
        this.headerItem = new TitleProvider.TitleItem();

        loadSwitchState();
        reset();
        setupRefresh();
        adCache = new SparseArray<>();
    }

    /**
     * Like pull-to-refresh, this restarts cursor, pageIndex and adInsertCount.
     */
    public void refresh() {
        // With cursor null, the next goods page counts as page 1 again.
        cursor = null;
        pageIndex = 0;
        adInsertCount = 1;
        loadSwitchState();
        reset();
    }

    public void loadMore() {
        // Asks for 10 goods after cursor; the same size 10 later decides whether more pages exist.
        repository.loadGoods(cursor, 10, new AdApi.Callback<GoodsResponse>() {
            @Override
            public void onSuccess(GoodsResponse body) {
                // Results that arrive after the view has lost its context are dropped.
                if (isContextGone()) {
                    return;
                }
                view.setIsMoreLoading(false);

                if (body.getCode() == 0) {
                    // An empty page hides the footer and leaves cursor and pageIndex unchanged.
                    if (body.getData() == null || body.getData().getGoods().size() <= 0) {
                        view.setAdapterHasFooter(false);
                        return;
                    }
                    GoodsResponse.GoodsData goodsData;
                    goodsData = body.getData();

                    // Keeps pageIndex equal to the page number so that it matches the adCache
                    // keys.
                    if (cursor == null) {
                        pageIndex = 1;
                    } else {
                        pageIndex++;
                    }
                    cursor = body.getData().getPos();
                    List goodsList = goodsData.getGoods();
                    // A full page of 10 suggests more may follow; any fewer hides the footer.
                    boolean hasMore = goodsData.getGoods().size() == 10;
                    view.setAdapterHasFooter(hasMore);

                    AdModel adModel = adCache.get(pageIndex);
                    if (adModel != null) {
                        // Example: the first insert (adInsertCount 1) puts the ad at index 4,
                        // making it the fifth item, and the next uses index 3. A page with no more
                        // items than that index gets the ad appended at its end instead.
                        int idx = adInsertCount % 2 == 0 ? 3 : 4;
                        if (goodsList.size() > idx) {
                            goodsList.add(idx, adModel);
                        } else {
                            goodsList.add(adModel);
                        }
                        adInsertCount++;
                    }
                    goods.addAll(goodsList);
                    updateItems();
                } else {
                    // A non-zero code shows the server message in the footer instead of adding
                    // goods.
                    view.setLoadFootViewNoData(body.getMsg());
                }
            }

            @Override
            public void onError(int code, String err) {
                if (isContextGone()) {
                    return;
                }
                view.setLoadMoreFail();
            }

            private boolean isContextGone() {
                return (view.getContext() == null);
            }
        });
    }

    /**
     * Uses pageIndex as the load count and caches an ad with status 0 for the page after the
     * current one. Example: with pageIndex 0 it is first raised to 1, so the ad is stored for page
     * 2. Errors are ignored.
     */
    public void preloadAd() {
        if (view.getHostContext() == null) {
            return;
        }
        repository.load(pageIndex, getAdId(view.getHostContext()), new AdApi.Callback<AdModel>() {
            @Override
            public void onSuccess(AdModel ad) {
                if (ad != null && ad.getStatus() == 0) {
                    if (pageIndex == 0) {
                        pageIndex = 1;
                    }
                    adCache.put(pageIndex+1, ad);
                }
            }

            @Override
            public void onError(int timeEvent, String act) {

            }
        });
    }

    /**
     * Fetches with load count 0 and caches a status-0 ad for page 1. preloadAd runs after both
     * success and error, so the page-2 ad is still attempted.
     */
    public void loadFirstAd() {
        if (view.getHostContext() == null) {
            return;
        }
        repository.load(0, getAdId(view.getHostContext()), new AdApi.Callback<AdModel>() {
            @Override
            public void onSuccess(AdModel ad) {
                if (ad != null && ad.getStatus() == 0) {
                    adCache.put(1, ad);
                }
                preloadAd();
            }

            @Override
            public void onError(int timeEvent, String act) {
                preloadAd();
            }
        });
    }

    /**
     * The returned data is not read; a success only asks the view to refresh its switch state, and
     * errors are ignored.
     */
    public void loadSwitchState() {
        repository.loadSwitchState(new AdApi.Callback<ActivityModeData>() {
            @Override
            public void onSuccess(ActivityModeData body) {
                view.updateSwitchState();
            }

            @Override
            public void onError(int code, String err) {
            }
        });
    }

    /**
     * The ad chain is started before topics are requested, so the ads for early pages can be in
     * adCache by the time loadMore reads it.
     */
    public void loadFirstPage() {
        if (adCache != null) {
            adCache.clear();
        }
        loadFirstAd();
        repository.loadTopics(new AdApi.Callback<TopicsResponse>() {
            @Override
            public void onSuccess(TopicsResponse body) {
                if (isContextGone()) {
                    return;
                }
                view.stopRefresh();
                view.hideLoading();
                boolean hasMenu = false;
                // A type "5" entry marks a menu slot that loadMenu later fills.
                if (body.getCode() == 0 && body.data != null) {
                    view.setIsMoreLoading(false);
                    for (ListData listData : body.data) {
                        if (TextUtils.equals(listData.type, "5")) {
                            hasMenu = true;
                            break;
                        }
                    }
                    items = body.data;
                    updateItems();
                } else {
                    view.setLoadMoreNoData(body.getMsg());
                }
                // Goods are loaded only after the menu request ends; the error branch below also
                // calls loadMore, so goods still load when topics fail.
                if (hasMenu) {
                    loadMenu();
                } else {
                    loadMore();
                }
            }

            @Override
            public void onError(int code, String err) {
                if (isContextGone()) {
                    return;
                }
                view.stopRefresh();
                view.setNetFail("网络不给力，请点击重试");
                loadMore();
            }

            private boolean isContextGone() {
                return (view.getContext() == null);
            }
        });
    }

    /**
     * Either outcome continues with loadMore.
     */
    public void loadMenu() {
        repository.loadMenu(
                new AdApi.Callback<MenuResponse>() {
                    @Override
                    public void onSuccess(MenuResponse menu) {
                        bindMenu(menu);
                        loadMore();
                    }

                    @Override
                    public void onError(int code, String err) {
                        loadMore();
                    }
                });
    }

    /**
     * Clears the top badge and the goods but not cursor or pageIndex; refresh and the
     * pull-to-refresh listener reset those first.
     */
    public void reset() {
        BadgePrefs.setTopBadge(0);
        goods.clear();
        loadFirstPage();
    }

    /**
     * Follows the same selection and rotation as AdLoader.getAdId and reads the same SearchPrefs
     * index, so calls through either method advance one shared rotation.
     */
    public String getAdId(Context context) {
        String wzAdID = context.getString(R.string.clwelfare_wz_info_ad_id);
        String adIds;
        if (TextUtils.equals(CourierInfo.getAppKey(), "DrivingTest")) {
            adIds = context.getString(R.string.clwelfare_kjz_info_ad_id);
        } else {
            adIds = wzAdID;
        }
        String adId;
        if (TextUtils.equals(CourierInfo.getAppSecret(), "com.dratetia.carsecretary")) {
            adId = context.getString(R.string.clwelfare_cs_info_ad_id);
        } else {
            adId = adIds;
        }
        String[] array = adId.split(",");
        if (array.length == 0) {
            return null;
        }
        int index = SearchPrefs.getMsgIdIndex();
        if (index < 0 || index >= array.length) {
            index = 0;
        }
        SearchPrefs.saveMsgIdIndex(index + 1);
        return array[index];
    }


    /**
     * Changes the first type "5" entry in place, and only when the menu has code 0 and non-empty
     * data; it does not call view.setItemView itself.
     */
    public void bindMenu(MenuResponse menu) {
        for (int i = 0; i < adapterItems.size(); i++) {
            Object item = adapterItems.get(i);
            if (item instanceof ListData) {
                ListData listData = (ListData) item;
                if (TextUtils.equals(listData.type, "5")) {
                    if (menu.getCode() == 0 && menu.data != null && menu.data.size() > 0) {
                        listData.data = menu.data;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the adapter list from scratch: kept topic entries first, then the header and the
     * goods.
     */
    private void updateItems() {
        adapterItems.clear();
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                ListData listData = (ListData) items.get(i);
                // Types 1 to 7 and 9 are shown as they are. Type 8 becomes a title/subtitle row
                // followed by each child, or is skipped when it has no children. All other types
                // are dropped.
                if (TextUtils.equals(listData.type, "1") || TextUtils.equals(listData.type, "2") || TextUtils.equals(listData.type, "3") || TextUtils.equals(listData.type, "4") || TextUtils.equals(listData.type, "5") || TextUtils.equals(listData.type, "6") || TextUtils.equals(listData.type, "7") || TextUtils.equals(listData.type, "9")) {
                    adapterItems.add(listData);
                }

                if (TextUtils.equals(listData.type, "8")) {
                    if (listData.data != null && listData.data.size() != 0) {
                        adapterItems.add(new TitleSubtitleViewProvider.TitleSubtitle(listData.top_title, listData.sub_title));
                        if (listData.data != null && listData.data.size() != 0) {
                            for (int j = 0; j < listData.data.size(); j++) {
                                adapterItems.add(listData.data.get(j));
                            }
                        }
                    }
                }
            }

        }
        if (goods != null && goods.size() != 0) {
            adapterItems.add(headerItem);
            adapterItems.addAll(goods);
            // An odd goods count hides the last item from the adapter only; it stays in goods.
            // Example: with 11 goods, 10 are shown, and the eleventh appears once later items
            // follow it.
            if (goods.size() % 2 == 1) {
                adapterItems.remove(adapterItems.size() - 1);
            }
        }
        view.setItemView(adapterItems);
    }

    /**
     * Pull-to-refresh performs the same resets as refresh().
     */
    private void setupRefresh() {
        this.view.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                cursor = null;
                pageIndex = 0;
                adInsertCount = 1;
                loadSwitchState();
                reset();
            }
        });
    }
}
