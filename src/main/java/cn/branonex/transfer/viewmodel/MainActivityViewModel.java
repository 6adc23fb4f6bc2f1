/*
 * Holds the main screen's tab state: the tab list, the selected index, a status bar style per tab
 * and badge counts for two tabs. selectTab writes selectedTab, and both the displayed index and
 * the status bar style are derived from it. refreshBadges fires refreshEvent, which makes two
 * switchMaps ask the repository for count LiveData and feed both into one badge mediator. loadTabs
 * must run before selectTab, because selectTab and the index mapping read the tabs field directly.
 */
package cn.branonex.transfer.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;

import cn.branonex.transfer.R;
import cn.branonex.transfer.base.viewmodel.CityViewModel;
import cn.branonex.transfer.ui.main.FragmentNewMain;
import cn.branonex.transfer.ui.news.FragmentNews;
import cn.branonex.transfer.ui.second_hand.FragmentNewCar;
import cn.branonex.transfer.ui.second_hand.FragmentUsedCar;
import cn.branonex.transfer.ui.tab_user.fragment.FragmentUser;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MainActivityViewModel extends AndroidViewModel {
    /**
     * Supplies the two badge count LiveData, and is asked again on every refresh.
     */
    private final CityViewModel badgeRepository;
    private final MutableLiveData<Integer> selectedTab;
    private final MutableLiveData<Unit> refreshEvent;
    private final MutableLiveData<List<TabData>> tabsLiveData;
    private final LiveData<Integer> tabIndexLiveData;
    private final LiveData<StatusBarData> statusBarLiveData;
    private final MediatorLiveData<TabBadgeData> tabBadgeState;
    /**
     * Value selectedTab held just before its latest change; it stays null until a second distinct
     * tab is selected.
     */
    private Integer previousTabIndex;

    /**
     * Set synchronously by loadTabs, so selectTab can check bounds before the posted list reaches
     * observers.
     */
    private List<TabData> tabs;

    public MainActivityViewModel(Application app) {
        super(app);


        badgeRepository = new CityViewModel(app);

        this.selectedTab = new MutableLiveData<>();
        this.refreshEvent = new MutableLiveData<>();
        this.tabsLiveData = new MutableLiveData<>();

        // A tab that is not a fragment keeps the previously selected index.
        LiveData<Integer> tabIndex = Transformations.map(selectedTab, new Function<Integer, Integer>() {
            public final Integer resolveIndex(Integer it) {
                // Every tab built by loadTabs gets isFragment true through mask 16, so this
                // currently returns the selected index unchanged.
                return tabs.get(it).isFragment() ? it : previousTabIndex;
            }

            @Override
            public Integer apply(Integer input) {
                return resolveIndex(input);
            }
        });
        this.tabIndexLiveData = tabIndex;

        LiveData<StatusBarData> statusBar = Transformations.switchMap(selectedTab, new Function<Integer, LiveData<StatusBarData>>() {
            public final MutableLiveData<StatusBarData> createStatusBar(Integer tab) {
                // Index 4, the fifth and last tab, gets background 0 with light true, and every
                // other index gets -1 with false. Before loadTabs has run, the value is null.
                StatusBarData data = tabs != null ? tab != null && tab.intValue() == 4
                        ? new StatusBarData(0, true)
                        : new StatusBarData(-1, false)
                        : null;
                MutableLiveData<StatusBarData> liveData = new MutableLiveData<>();
                liveData.setValue(data);
                return liveData;
            }

            @Override
            public LiveData<StatusBarData> apply(Integer tab) {
                return createStatusBar(tab);
            }
        });
        this.statusBarLiveData = statusBar;


        // Each refreshEvent makes switchMap call the repository again and forward whatever
        // LiveData it returns.
        LiveData<Integer> firstBadge = Transformations.switchMap(refreshEvent, new Function<Unit, LiveData<Integer>>() {
            public final LiveData<Integer> loadBadge(Unit it) {
                return badgeRepository.getCityLiveData();
            }

            @Override
            public LiveData<Integer> apply(Unit input) {
                return loadBadge(input);
            }
        });

        LiveData<Integer> secondBadge = Transformations.switchMap(refreshEvent, new Function<Unit, LiveData<Integer>>() {
            public final LiveData<Integer> loadBadge(Unit it) {
                return badgeRepository.getCarLiveData();
            }

            @Override
            public LiveData<Integer> apply(Unit input) {
                return loadBadge(input);
            }
        });
        this.tabBadgeState = new MediatorLiveData<>();

        // Both sources write into the same mediator, so observers see only the latest badge,
        // whichever tab it belongs to. Counts arriving as null are skipped.
        tabBadgeState.addSource(secondBadge, new Observer<Integer>() {
            public final void showBadge(Integer badge) {
                if (badge != null) {
                    // Mask 4 leaves showNumber at its default of false, and this count goes to tab
                    // index 2; the other source targets index 4.
                    tabBadgeState.setValue(new TabBadgeData(2, badge, false, 4, (DefaultConstructorMarker) null));
                }
            }

            @Override
            public void onChanged(Integer typeVariable) {
                showBadge(typeVariable);
            }
        });
        this.tabBadgeState.addSource(firstBadge, new Observer<Integer>() {
            public final void showBadge(Integer badge) {
                if (badge != null) {
                    tabBadgeState.setValue(new TabBadgeData(4, badge, false, 4, (DefaultConstructorMarker) null));
                }
            }

            @Override
            public void onChanged(Integer typeVariable) {
                showBadge(typeVariable);
            }
        });

    }

    /**
     * Builds the five tabs in display order, each passing mask 16, so the false argument is
     * replaced and isFragment ends up true.
     */
    public final void loadTabs() {
        tabs = CollectionsKt.listOf(new TabData[]{
                new TabData(
                        "首页",
                        R.drawable.selector_tab_home,
                        FragmentNewMain.class,
                        "tab1", false, 16, (DefaultConstructorMarker) null),
                new TabData("新车",
                        R.drawable.selector_tab_car,
                        FragmentNewCar.class,
                        "tab4", false, 16, (DefaultConstructorMarker) null),
                new TabData("资讯",
                        R.drawable.selector_tab_news,
                        FragmentNews.class,
                        "tab3", false, 16, (DefaultConstructorMarker) null),
                new TabData("二手车",
                        R.drawable.selector_tab_com,
                        FragmentUsedCar.class,
                        "tab2", false, 16, (DefaultConstructorMarker) null),
                new TabData("我的",
                        R.drawable.selector_tab_mine,
                        FragmentUser.class,
                        "tab5", false, 16, (DefaultConstructorMarker) null)
        });

        // postValue delivers the list on the main thread later, so observers may not have it yet
        // when this method returns.
        tabsLiveData.postValue(tabs);
    }

    public final LiveData<List<TabData>> getTabsLiveData() {
        return tabsLiveData;
    }

    public final LiveData<StatusBarData> getStatusBar() {
        return statusBarLiveData;
    }

    public final LiveData<Integer> getTabIndex() {
        return tabIndexLiveData;
    }

    public final LiveData<TabBadgeData> getTabBadge() {
        return tabBadgeState;
    }

    /**
     * Ignores null, indexes past the last tab, -1 and the index already selected. Example: with
     * tab 1 selected, selectTab(3) passes 3 ≤ 4, stores 1 in previousTabIndex and posts 3.
     */
    public final void selectTab(Integer position) {
        if (position != null) {
            if (position > tabs.size() - 1) {
                return;
            }
        }

        if (position != null) {
            int index = position.intValue();
            if (position.intValue() != -1) {
                Integer value = selectedTab.getValue();
                if (value == null || value.intValue() != index) {
                    previousTabIndex = selectedTab.getValue();
                    selectedTab.postValue(index);
                }
            }
        }
    }

    /**
     * setValue must run on the main thread. Each call re-runs both badge switchMaps, even though
     * the Unit value is always the same.
     */
    public final void refreshBadges() {
        refreshEvent.setValue(Unit.INSTANCE);
    }
}
