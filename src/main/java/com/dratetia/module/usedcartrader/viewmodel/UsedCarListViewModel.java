/*
 * Builds the row list for a used-car listing screen from four separately loaded sources: a
 * home-page header block, a manufacturer group, a subscription block and a city-based
 * recommendation section. Each source is a switchMap over its own trigger LiveData, so setting a
 * trigger starts a new repository call, and selectCity sets all four triggers at once. The four
 * result callbacks are registered on an OrderedMediator under positions 0 to 3. Each callback
 * appends or splices its rows into the shared itemList and then calls advancePage, which counts
 * finished sources and pushes itemList into itemsLiveData.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import android.app.AlertDialog;
import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.view.View;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.module.usedcartrader.state.Result;
import com.dratetia.module.usedcartrader.livedata.OrderedMediator;
import com.dratetia.module.usedcartrader.livedata.PendingCallback;
import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.dratetia.module.usedcartrader.callback.UsedCarViewModel2;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.BrandItem;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.model.EmptyModel;
import com.dratetia.module.usedcartrader.model.HomeData;
import com.dratetia.module.usedcartrader.model.EmptyStub;
import com.dratetia.module.usedcartrader.model.ManufacturerItemBean;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.model.DealerGroup;
import com.dratetia.module.usedcartrader.model.ManufacturerGroup;
import com.dratetia.module.usedcartrader.model.QuickSelectItem;
import com.dratetia.module.usedcartrader.model.SourceSection;
import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.model.SameStyleHeader;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.SubscribeOption;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.SubscribeOption;
import com.dratetia.module.usedcartrader.model.Placeholder;
import com.dratetia.module.usedcartrader.utils.CityLocator;
import com.dratetia.libraries.clui.tips.ToastUtils;
import com.dratetia.support.location.LocationPrefs;

import java.util.Iterator;
import java.util.List;

public final class UsedCarListViewModel extends AndroidViewModel {
    /**
     * Slot indices passed to observeOrdered, one per source; they run from 0 to 3 to match the
     * slot count given to itemsLiveData.
     */
    private static final int ITEM_POSITION_HEADER = 0;
    private static final int ITEM_POSITION_BRAND = 1;
    private static final int ITEM_POSITION_SUBSCRIBE = 2;
    private static final int ITEM_POSITION_RECOMMEND = 3;
    private final UsedCarViewModel2 repository = new UsedCarViewModel2();
    private final LiveData<Resource<HomeData, Result>> homePageData;
    private final MutableLiveData<Unit> refreshTrigger = new MutableLiveData<Unit>();
    private final MutableLiveData<Unit> brandTrigger = new MutableLiveData<Unit>();
    private final MutableLiveData<Unit> subscribeTrigger = new MutableLiveData<Unit>();
    private final MutableLiveData<String> cityTrigger = new MutableLiveData<String>();
    private final LiveData<Resource<ManufacturerGroup, Result>> brandData;
    private final LiveData<Resource<com.dratetia.module.usedcartrader.model.SubscribeItem, Result>> subscribeData;
    private final LiveData<Resource<com.dratetia.module.usedcartrader.model.SourceSection, Result>> recommendData;
    /**
     * Created with four slots, one for each source registered in the constructor.
     */
    private final OrderedMediator<Items> itemsLiveData = new OrderedMediator<Items>(4);
    /**
     * Single mutable list shared by all four callbacks and published as-is by advancePage;
     * callbacks mutate it in place rather than building a new list.
     */
    private final Items itemList = new Items();
    private boolean subscribeTipEnabled;
    /**
     * Completion counter for the current load; -1 marks that selectCity has never run, which
     * selectCity uses to pick its starting value.
     */
    private int pageIndex = -1;
    /**
     * Number of rows at the front of itemList that belong to the header block, so a header reload
     * can replace exactly those rows.
     */
    private int headerCount;

    public UsedCarListViewModel(Application application) {
        super(application);
        // switchMap drops the previous repository LiveData whenever refreshTrigger emits, so only
        // the latest header request feeds homePageData.
        LiveData<Resource<HomeData, Result>> data = Transformations.switchMap(refreshTrigger, new Function<Unit, LiveData<Resource<HomeData, Result>>>() {
            @Override
            public LiveData<Resource<HomeData, Result>> apply(Unit oo0o) {
                return repository.fetchSearchResults();
            }
        });
        // Throws if switchMap returned null; the message is fixed diagnostic text.
        Intrinsics.checkExpressionValueIsNotNull(data, "Transformations.switchMa\u2026omePageConfig()\n        }");
        this.homePageData = data;
        LiveData<Resource<ManufacturerGroup, Result>> brandData = Transformations.switchMap(brandTrigger, new Function<Unit, LiveData<Resource<ManufacturerGroup, Result>>>() {
            @Override
            public LiveData<Resource<ManufacturerGroup, Result>> apply(Unit oo0o) {
                return repository.fetchUserCars();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(brandData, "Transformations.switchMa\u2026tManufacturer()\n        }");
        this.brandData = brandData;
        LiveData<Resource<com.dratetia.module.usedcartrader.model.SubscribeItem, Result>> subscribeData = Transformations.switchMap(subscribeTrigger, new Function<Unit, LiveData<Resource<SubscribeItem, Result>>>() {
            @Override
            public LiveData<Resource<SubscribeItem, Result>> apply(Unit oo0o) {
                return repository.fetchFavorites();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(subscribeData, "Transformations.switchMa\u2026.getSubscribe()\n        }");
        this.subscribeData = subscribeData;
        // Unlike the other three triggers, this one carries the city string, which is passed
        // straight to the recommendation request.
        LiveData<Resource<com.dratetia.module.usedcartrader.model.SourceSection, Result>> recommendData = Transformations.switchMap(cityTrigger, new Function<String, LiveData<Resource<com.dratetia.module.usedcartrader.model.SourceSection, Result>>>() {
            @Override
            public LiveData<Resource<com.dratetia.module.usedcartrader.model.SourceSection, Result>> apply(String city) {
                UsedCarViewModel2 repo = repository;
                Intrinsics.checkExpressionValueIsNotNull(city, "it");
                // Coordinates are read from location preferences on every trigger, so a new city
                // request picks up whatever position was stored last.
                String latitude = LocationPrefs.getString(application, LocationPrefs.KEY_LAT, "");
                Intrinsics.checkExpressionValueIsNotNull(latitude, "latitude");
                String longitude = LocationPrefs.getString(application, LocationPrefs.KEY_LNG, "");
                Intrinsics.checkExpressionValueIsNotNull(longitude, "longitude");
                return repo.fetchNearbyCars(city, latitude, longitude);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(recommendData, "Transformations.switchMa\u2026e(application))\n        }");
        this.recommendData = recommendData;
        itemsLiveData.observeOrdered(ITEM_POSITION_HEADER, homePageData, new PendingCallback<Resource<HomeData, Result>>() {
            @Override
            public void deliver(Resource<HomeData, Result> o0o) {
                // Header rows are built in a fresh list and only swapped into itemList at the end,
                // so a partial build never shows.
                Items items = new Items();
                // An EmptyStub is always the first header row; a Placeholder follows only while
                // the subscribe tip flag is on at the time this result arrives.
                items.add(new EmptyStub());
                if (isSubscribeTipEnabled()) {
                    items.add(new Placeholder());
                }
                HomeData body = o0o != null ? o0o.getBody() : null;
                if (body != null) {
                    List<BannerItem.Banner> banner = body.getBanner();
                    // A null or empty banner list both count as no banner and add no BannerItem.
                    boolean hasBanner = !(banner == null || banner.isEmpty());
                    if (hasBanner) {
                        items.add(new BannerItem(body.getBanner()));
                    }
                    String titleText = body.getQuickSelectText();
                    if (titleText == null) {
                        // Fallback title used when the response gives no quick-select text.
                        titleText = "帮你筛选";
                    }
                    // The second argument is 1 when a banner row was added and 4 otherwise.
                    items.add(new SameStyleHeader(titleText, hasBanner ? 1 : 4));
                    List<BrandItem> popularBrands = body.getPopularBrands();
                    if (popularBrands != null) {
                        items.addAll(popularBrands);
                    }
                    List<QuickSelectItem> quickSelect = body.getQuickSelect();
                    if (quickSelect != null) {
                        items.addAll(quickSelect);
                    }
                }
                // Activity cards come after the quick-select rows; the section header is added
                // only when text is present, but the cards are still added without it.
                if (body != null) {
                    HomeData.BannerGroup activity = body.getActivity();
                    if (activity != null) {
                        List<CardItem> banner = activity.getBanner();
                        if (banner != null) {
                            String text = activity.getText();
                            if (text != null) {
                                items.add(new SameStyleHeader(text, 0));
                            }
                            items.addAll(banner);
                        }
                    }
                }
                // Removes the previous header rows and inserts the new ones in their place,
                // leaving later sections untouched. Example: with headerCount 5 and 15 rows, the
                // first 5 are dropped and, say, 7 new rows go in front, giving 17 rows and
                // headerCount 7. headerCount must not exceed itemList's size, or subList throws.
                itemList.subList(0, headerCount).clear();
                itemList.addAll(0, items);
                headerCount = items.size();
                // Counts the header as done even when the body is null, so a failed or empty
                // response still lets the page publish.
                advancePage();
            }
        });
        itemsLiveData.observeOrdered(ITEM_POSITION_BRAND, brandData, new PendingCallback<Resource<ManufacturerGroup, Result>>() {
            @Override
            public void deliver(Resource<ManufacturerGroup, Result> o0o) {
                List<ManufacturerItemBean> list = null;
                ManufacturerGroup body;
                if (o0o != null && (body = o0o.getBody()) != null) {
                    list = body.getList();
                }
                // The whole group is added as one row, and only when its list has entries; a
                // non-null list here implies o0o and its body are non-null.
                if (!(list == null || list.isEmpty())) {
                    itemList.add(o0o.getBody());
                }
                // Called whether or not a row was added, so an empty brand result still counts
                // toward the four completions.
                advancePage();
            }
        });
        itemsLiveData.observeOrdered(ITEM_POSITION_SUBSCRIBE, subscribeData, new PendingCallback<Resource<SubscribeItem, Result>>() {
            @Override
            public void deliver(final Resource<SubscribeItem, Result> o0o) {
                SubscribeItem body = o0o != null ? o0o.getBody() : null;
                List listSubscribed = body != null ? body.getCarList() : null;
                List<List<SubscribeOption>> listRecommended = body != null ? body.getList() : null;
                if (body != null) {
                    // The click handler is attached whenever a body exists, even if the block is
                    // later skipped for having no entries.
                    body.setOnClick(new Function3<View, String, ResultCallback, Unit>() {
                        @Override
                        public Unit invoke(final View view, final String s, final ResultCallback callback) {
                            Intrinsics.checkParameterIsNotNull(view, "view");
                            Intrinsics.checkParameterIsNotNull(s, "s");
                            // The city is read when the user clicks, not when the data loaded, and
                            // that same value is reloaded on success.
                            final String city = CityLocator.getCity(application);
                            UsedCarViewModel2.subscribe$default(repository,
                                    "1",
                                    "",
                                    s, city, null, new ResultCallback() {
                                        @Override
                                        public void onResult(boolean success, String message) {
                                            Intrinsics.checkParameterIsNotNull(message, "message");
                                            if (success) {
                                                // On success all four sections reload for that city,
                                                // which clears itemList and resets the counter
                                                // before the toast is shown.
                                                selectCity(city);
                                                ToastUtils.show(view.getContext(), "订阅成功");
                                                if (callback != null) {
                                                    callback.onResult(true, "");
                                                }
                                            } else {
                                                // On failure the repository's message is shown in a
                                                // dialog and the caller's callback, if any, gets
                                                // false.
                                                new AlertDialog.Builder(view.getContext())
                                                        .setTitle("提示")
                                                        .setMessage(message)
                                                        .setPositiveButton("知道了", null)
                                                        .show();
                                                if (callback != null) {
                                                    callback.onResult(false, "");
                                                }
                                            }
                                        }
                                    }, 16, null);
                            return Unit.INSTANCE;
                        }
                    });
                }
                // The block is dropped only when both lists are null or empty; for example, no
                // subscribed cars but one recommended option group still adds the body.
                if (listSubscribed == null || listSubscribed.isEmpty()) {
                    if (listRecommended == null || listRecommended.isEmpty()) {
                        advancePage();
                        return;
                    }
                }
                // o0o is non-null here, because reaching this line needs at least one non-empty
                // list, which needs a body.
                itemList.add(o0o.getBody());
                advancePage();
            }
        });
        itemsLiveData.observeOrdered(ITEM_POSITION_RECOMMEND, recommendData, new PendingCallback<Resource<SourceSection, Result>>() {
            @Override
            public void deliver(Resource<SourceSection, Result> o0o) {
                List<UsedCarSource> listRecommended;
                String title;
                List<DealerGroup> listBanner;
                SourceSection body = o0o != null ? o0o.getBody() : null;
                Items items = new Items();
                if (body != null) {
                    listRecommended = body.getLists();
                } else {
                    listRecommended = null;
                }
                // Falls back to a fixed title when there is no body or the body has no text.
                if (body == null || (title = body.getText()) == null) {
                    title = "今日推荐";
                }
                if (body != null) {
                    listBanner = body.getBanners();
                } else {
                    listBanner = null;
                }
                // A null list adds neither the header nor the empty placeholder. An empty but
                // non-null list shows the header and an EmptyModel.
                if (listRecommended != null) {
                    items.add(new SameStyleHeader(title, 2));
                    if (listRecommended.isEmpty()) {
                        items.add(new EmptyModel());
                    } else {
                        items.addAll(listRecommended);
                    }
                }
                // Each dealer group is inserted at its own position, and positions greater than
                // the current row count are skipped. Example: header plus 2 cars gives 3 rows;
                // position 1 goes right after the header, which makes 4 rows, so a later position
                // 4 then fits while position 6 is skipped.
                if (listBanner != null) {
                    Iterator iterator = listBanner.iterator();
                    while (iterator.hasNext()) {
                        DealerGroup banner = (DealerGroup) iterator.next();
                        if (banner.getPosition() <= items.size()) {
                            items.add(banner.getPosition(), banner);
                        }
                    }
                }
                // The bottom button, when present, always goes after the recommendation rows and
                // dealer groups.
                if (body != null) {
                    BottomButtonData bottomButton = body.getBottomButton();
                    if (bottomButton != null) {
                        items.add(bottomButton);
                    }
                }
                // Appended after whatever earlier callbacks have already added to itemList.
                UsedCarListViewModel.this.itemList.addAll(items);
                UsedCarListViewModel.this.advancePage();
            }
        });
    }

    /**
     * Only read while a header result is being built, so a change shows up on the next header
     * load.
     */
    public final void setSubscribeTipEnabled(boolean enabled) {
        this.subscribeTipEnabled = enabled;
    }

    public final boolean isSubscribeTipEnabled() {
        return this.subscribeTipEnabled;
    }

    public final LiveData<Resource<HomeData, Result>> getHomePageData() {
        return this.homePageData;
    }

    public final LiveData<Items> getItemsLiveData() {
        return this.itemsLiveData;
    }

    /**
     * Reloads only the header; after a full load has brought pageIndex to 4, the header callback
     * increments it past 3 and the list is published again right away.
     */
    public final void refreshHomePage() {
        this.refreshTrigger.setValue(Unit.INSTANCE);
    }

    /**
     * Starts a full reload of all four sections for the given city and resets the shared list and
     * header count.
     */
    public final void selectCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "city");
        this.refreshTrigger.setValue(Unit.INSTANCE);
        this.brandTrigger.setValue(Unit.INSTANCE);
        this.subscribeTrigger.setValue(Unit.INSTANCE);
        this.cityTrigger.setValue(city);
        // Clearing here pairs with resetting headerCount to 0, which keeps the next header splice
        // within the list's bounds.
        this.itemList.clear();
        this.headerCount = 0;
        // On the very first load every source publishes right away; later loads wait for all four sources.
        this.pageIndex = this.pageIndex == -1 ? 4 : 0;
    }

    // Counts a finished source and publishes the collected items once the counter passes 3.
    private final void advancePage() {
        this.pageIndex++;
        if (this.pageIndex > 3) {
            // Publishes the same itemList instance each time, so observers get a list that later
            // callbacks keep changing.
            this.itemsLiveData.setValue(this.itemList);
        }
    }
}
