/*
 * Hosts the bottom-tab home screen. init wires a TabLayout to a view model whose LiveData streams
 * drive the tab content, the selected tab, the status bar style and the tab badges, then asks the
 * model to load tabs, select the tab from the launching intent and refresh badges. The
 * TabContentManager exists only after the tab list arrives, so each path that uses it checks for
 * null. Between init and onDestroy the activity also listens on the default EventBus for city and
 * badge events. It requests fine location, and it needs two back presses within two seconds to
 * exit.
 */
package cn.branonex.transfer.ui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.branonex.common.AppExitHelper;
import cn.branonex.transfer.R;
import cn.branonex.transfer.TabContentManager;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.data.CountedItem;
import cn.branonex.transfer.extra.livedata.CallbackObserver;
import cn.branonex.transfer.utils.CityEvents;
import cn.branonex.transfer.utils.IntentLauncher;
import cn.branonex.transfer.utils.NotificationHelper;
import cn.branonex.transfer.viewmodel.MainActivityViewModel;
import cn.branonex.transfer.viewmodel.StatusBarData;
import cn.branonex.transfer.viewmodel.TabBadgeData;
import cn.branonex.transfer.viewmodel.TabData;

import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentClassifyBar;
import com.dratetia.module.usedcartrader.event.CityEvent;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.permission.PermissionHelper;
import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.model.Permission;
import com.dratetia.support.common.util.StatusBarUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, FragmentClassifyBar.ClassifyListener {

    /**
     * Static holder for start, so callers can open this screen with a tab chosen.
     */
    public static final Companion Companion = new Companion();

    private TabLayout tab;
    private MainActivityViewModel mainViewModel;
    private TabContentManager tabController;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; because it starts
     * at 0, the first press always prompts.
     */
    private long exitTime;

    @Override
    protected void preSuperOnCreate() {
        StatusBarUtils.setTranslucent((Activity) this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        NotificationHelper.shared.promptEnableNotifications(this);
        CourierManager.getInstance().start();
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // The intent extra gives -1 when absent, and a missing intent gives null; either value
        // goes to selectTab as is.
        final Integer index = intent != null ? intent.getIntExtra("tabIndex", -1) : null;

        MainActivityViewModel viewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);
        this.mainViewModel = viewModel;

        View view = findViewById(R.id.tab);
        this.tab = (TabLayout) view;
        TabLayout tabLayout = this.tab;
        // Tab clicks come back through onTabSelected, which pushes the position into the view
        // model.
        tabLayout.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) this);

        // The list observer builds the tab controller that the other observers use, so until it
        // has run the index and badge observers skip the controller work.
        this.mainViewModel.getTabsLiveData().observe(this, new CallbackObserver<>(new TabListObserver()));

        this.mainViewModel.getTabIndex().observe(this, new CallbackObserver<>(new TabPositionObserver()));

        this.mainViewModel.getStatusBar().observe(this, new CallbackObserver<>(new ShareEventObserver()));

        this.mainViewModel.getTabBadge().observe(this, new CallbackObserver<>(new ShareResultObserver()));

        this.mainViewModel.loadTabs();

        this.mainViewModel.selectTab(index);

        this.mainViewModel.refreshBadges();

        // Location starts only if the permission is granted; the result is routed back through
        // onRequestPermissionsResult.
        requestLocationPermission();
        // The launching intent is also handed to IntentLauncher, after the tab index has been
        // given to the view model.
        IntentLauncher.openBrowserFromIntent(this, getIntent());
    }

    /**
     * Temporary and permanent denial are both ignored, so the screen carries on without location.
     */
    private void requestLocationPermission() {
        PermissionHelper.request(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull Permission permission) {
                LocationHelper.getInstance(MainActivity.this).startLocation();
            }

            @Override
            public void onDenied(@NonNull Permission permission) {
            }

            @Override
            public void onDeniedPermanently(@NonNull Permission permission) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabItem) {
        MainActivityViewModel mainActivityViewModel = this.mainViewModel;
        // A null tab gives a null position. Content is not switched here; TabPositionObserver does
        // that when the view model's index LiveData emits.
        mainActivityViewModel.selectTab(tabItem != null ? Integer.valueOf(tabItem.getPosition()) : null);
        if (tabItem != null) {
            CharSequence text = tabItem.getText();
            if (text != null) {
                String it = text.toString();
                if (it != null) {
                    // The tab label is what gets tracked, so a tab without text is not logged.
                    EventLogger.track(CustomApplication.getAppContext(), "101_bottom_tab", it);
                }
            }
        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabItem) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabItem) {
    }

    @Override
    public void onForumSelected(ForumModel forumModel) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the same extra as init, so a new intent to the running screen can change the tab;
        // it is -1 when the extra is absent.
        Integer index = intent != null ? intent.getIntExtra("tabIndex", -1) : null;
        MainActivityViewModel mainActivityViewModel = this.mainViewModel;
        mainActivityViewModel.selectTab(index);
        IntentLauncher.openBrowserFromIntent(this, intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Both the down and up of back are
        // consumed, so the default back handling never runs.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first down event counts, so holding back and its key repeats do not count
            // as a second press.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                handleBackPress();
                return true;
            }
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    private void handleBackPress() {
        // Example: a first press at 10000 ms stores 10000 and shows the toast. A press at 11500 is
        // 1500 ms later, which is not over 2000, so the app exits. A press at 12500 would show the
        // prompt again instead.
        if (System.currentTimeMillis() - this.exitTime > 2000) {
            this.exitTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            AppExitHelper.onExit(this);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        // Forwards the result so the callback given in requestLocationPermission is invoked.
        PermissionHelper.onRequestPermissionsResult(this, i, strArr, iArr);
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Subscribe
    public final void onEventExtra(@NonNull CityEvent cityEvent) {
        // Relays the city code and name from the event to the shared city handler, with this
        // activity as context.
        CityEvents.shared.notifyTransferCity(this, cityEvent.getCityCode(), cityEvent.getCityName());
    }

    @Subscribe
    public final void setBadgeEvent(@NonNull CountedItem event) {
        // Maps the event name to a tab position. A null or unknown name leaves -1, which is still
        // passed to setBadgeCount.
        int pageIndex = -1;
        String name = event.getName();
        if (name != null) {
            switch (name) {
                case "UsedCarTrader":
                    pageIndex = 3;
                    break;
                case "clbaojia":
                    pageIndex = 1;
                    break;
                case "mime":
                    pageIndex = 4;
                    break;
                case "news":
                    pageIndex = 2;
                    break;
            }
        }

        // Badge events that arrive before the tab list has produced a controller are dropped.
        TabContentManager tabContentManager = this.tabController;
        if (tabContentManager != null) {
            tabContentManager.setBadgeCount(pageIndex, event.getCount());
        }
    }

    /**
     * Each observer below adapts a Kotlin Function1 for CallbackObserver: the Object overload
     * casts its argument, delegates to the typed invoke and returns Unit.
     */
    private final class TabListObserver extends Lambda implements Function1 {
        @Override
        public Object invoke(Object tabs) {
            invoke((List<TabData>) tabs);
            return Unit.INSTANCE;
        }

        public final void invoke(List<TabData> list) {
            TabLayout tabLayout = MainActivity.getTabLayout(MainActivity.this);
            // Each emitted list creates a new controller and calls initFragments on it, replacing
            // the previous controller.
            MainActivity.setTabController(MainActivity.this, new TabContentManager(MainActivity.this, R.id.fragmentContainer, tabLayout, list));
            TabContentManager tabController = MainActivity.getTabController(MainActivity.this);
            if (tabController != null) {
                tabController.initFragments();
            }
        }

        TabListObserver() {
            super(1);
        }
    }

    private final class TabPositionObserver extends Lambda implements Function1 {
        @Override
        public Object invoke(Object index) {
            invoke((Integer) index);
            return Unit.INSTANCE;
        }

        public final void invoke(Integer index) {
            TabLayout tabLayout = MainActivity.getTabLayout(MainActivity.this);
            // getTabAt returns null for a position outside the strip, so -1 selects no tab but is
            // still handed to the controller.
            TabLayout.Tab tab = tabLayout.getTabAt(index.intValue());
            if (tab != null) {
                TabLayout.Tab unselectedTab = tab;
                // Only select the tab when it is not selected yet
                if (!(unselectedTab.isSelected() ? false : true)) {
                    unselectedTab = null;
                }
                if (unselectedTab != null) {
                    // Selecting fires onTabSelected, which sends the position back to the view
                    // model. The guard stops a tap on the strip from selecting that same tab
                    // again.
                    unselectedTab.select();
                }
            }

            TabContentManager tabController = MainActivity.getTabController(MainActivity.this);
            if (tabController != null) {
                tabController.selectTab(index.intValue());
            }
        }

        TabPositionObserver() {
            super(1);
        }
    }

    private final class ShareEventObserver extends Lambda implements Function1 {
        @Override
        public Object invoke(Object statusBarData) {
            invoke((StatusBarData) statusBarData);
            return Unit.INSTANCE;
        }

        public final void invoke(StatusBarData statusBarData) {
            // Applies the background and light flag from the view model to the translucent status
            // bar set up in preSuperOnCreate.
            StatusBarUtils.setStyle(MainActivity.this, statusBarData.getBackground(), statusBarData.isLight());
        }

        ShareEventObserver() {
            super(1);
        }
    }

    private final class ShareResultObserver extends Lambda implements Function1 {
        @Override
        public Object invoke(Object tabBadgeData) {
            invoke((TabBadgeData) tabBadgeData);
            return Unit.INSTANCE;
        }

        public final void invoke(TabBadgeData tabBadgeData) {
            TabContentManager tabController = MainActivity.getTabController(MainActivity.this);
            if (tabController != null) {
                // Uses the tab index carried in the view model data, unlike setBadgeEvent, which
                // derives the index from a name.
                tabController.setBadgeCount(tabBadgeData.getTabIndex(), tabBadgeData.getCount());
            }
        }

        ShareResultObserver() {
            super(1);
        }
    }

    public static final void start(Context context, int index) {
        Companion.start(context, index);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, int index) {
            Intent intent = new Intent(context, MainActivity.class);
            // Only positive indexes are stored, so an index of 0 or below leaves the extra out and
            // the screen reads -1.
            if (index > 0) {
                intent.putExtra("tabIndex", index);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Static accessors that the inner observer classes use to reach the activity's private state.
     */
    public final static TabContentManager getTabController(MainActivity $this) {
        return $this.tabController;
    }

    public final static void setTabController(MainActivity $this, TabContentManager convert) {
        $this.tabController = convert;
    }

    public final static TabLayout getTabLayout(MainActivity $this) {
        TabLayout tabLayout = $this.tab;
        return tabLayout;
    }

}
