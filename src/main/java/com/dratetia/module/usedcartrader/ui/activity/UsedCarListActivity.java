/*
 * Screen that holds the used-car list fragment under a toolbar showing the current city name and a
 * collection entry. BaseActivity's onCreate inflates the layout and finds the toolbar, then calls
 * init. Init registers on EventBus, builds the toolbar views, swaps in the list fragment and wires
 * the city label to the shared city click handler. A CityEvent posted on the default bus later
 * rewrites the label, until onDestroy unregisters.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.event.CityEvent;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentUsedCarList;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.CityLocator;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class UsedCarListActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private TextView cityNameTv;
    private LinearLayout collectionLayout;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens this activity with a plain explicit intent that carries no extras; context must
         * not be null.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, UsedCarListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity inflates this layout. It must contain the fragment_base container and a
        // navigationBar toolbar that holds tv_text and mine_collection.
        return R.layout.cluct_activity_used_car_list;
    }

    @Override
    protected void init() {
        // 监听城市选择
        EventBus.getDefault().register(this);

        initTitleBar();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_base, new FragmentUsedCarList())
                .commit();

        // Only initTitleBar sets cityNameTv, so that call must come first or this line throws.
        cityNameTv.setOnClickListener(CityClickListener.INSTANCE);
    }

    private void initTitleBar() {
        setTitle("靠谱二手车");

        // Relies on the base class having found the toolbar; a null toolbar would throw here.
        View cityNameView = toolbar.findViewById(R.id.tv_text);
        Intrinsics.checkNotNullExpressionValue(cityNameView, "titleBar.findViewById(R.id.tv_text)");
        cityNameTv = (TextView) cityNameView;

        cityNameTv.setText(CityLocator.getCityName(this));
        View collectionView = toolbar.findViewById(R.id.mine_collection);
        Intrinsics.checkNotNullExpressionValue(collectionView, "titleBar.findViewById(R.id.mine_collection)");
        collectionLayout = (LinearLayout) collectionView;
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // When no AppCourierClient is available, the click does nothing.
                AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
                if (client != null) {
                    if (client.isLogin(UsedCarListActivity.this)) {
                        UsedCarCollectionActivity.launcher.start(UsedCarListActivity.this);
                        EventTracker.trackEvent(UsedCarListActivity.this, "732_carC2C_collist", "首页_收藏");
                    } else {
                        // Logged-out users go to the login flow instead, and no event is tracked.
                        client.doLogin(UsedCarListActivity.this, "", true);
                    }
                }
            }
        });
    }

    @Subscribe
    public final void onCitySelected(CityEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Updates only the toolbar label, with the city name carried by the event.
        cityNameTv.setText(event.getCityName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the default bus would keep a reference to the destroyed activity and go on
        // delivering CityEvents to it.
        EventBus.getDefault().unregister(this);
    }
}
