/*
 * Used-car filter screen that hosts a listing fragment and shows the current city in the toolbar.
 * Launcher methods put brand, filter schema, city, page index or an "opened from elsewhere" flag
 * into the intent. init copies those extras into the fragment's arguments and labels the city,
 * falling back to CityLocator. Tapping the label opens the city list; a CityEvent then arrives
 * over EventBus and updates both the label and the fragment. A SearchEventHolder event closes the
 * screen, and the bus registration made in init is dropped in onDestroy.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.event.CityEvent;
import com.dratetia.module.usedcartrader.event.SearchEventHolder;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.FilterCarSchemaModel;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.ui.fragment.FragmentSecondHandCar;
import com.dratetia.module.usedcartrader.utils.CityLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 二手车筛选页面
 */

public final class FilterCarActivity extends BaseActivity {
    /**
     * The constructor is private, so this instance is the only way to start the screen through
     * Launcher.
     */
    public static final Launcher launcher = new Launcher();
    private FragmentSecondHandCar secondHandFragment;
    private TextView cityNameTv;//城市选择
    private String city;

    public final static class Launcher {
        private Launcher() {
        }

        /**
         * A null brand adds no extra, so the fragment later receives a null "brand" argument.
         */
        public final void launchWithBrand(@NotNull Context context, @Nullable final String brand) {
            final Intent intent = new Intent(context, FilterCarActivity.class);
            if (brand != null) {
                intent.putExtra("brand", brand);
            }

            context.startActivity(intent);
        }

        /**
         * Each value is added only when non-null, and the schema travels as a Parcelable so the
         * fragment can read it back with getParcelable.
         */
        public final void launchWithSchema(@NotNull Context context, @Nullable final FilterCarSchemaModel schema, @Nullable final String city, @Nullable final String pageIndex) {
            final Intent intent = new Intent(context, FilterCarActivity.class);
            if (schema != null) {
                intent.putExtra("filter_schema", (Parcelable) schema);
            }
            if (city != null)
                intent.putExtra("city", city);
            if (pageIndex != null)
                intent.putExtra("page_index", pageIndex);

            context.startActivity(intent);
        }

        /**
         * Only the flag is set, so init opens the search screen at once and the listing starts
         * with no brand, schema or city extras.
         */
        public final void launchFromOther(@NotNull Context context) {
            final Intent intent = new Intent(context, FilterCarActivity.class);
            intent.putExtra("go_by_other", true);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_filter_car;
    }

    @Override
    protected void init() {
        final boolean isGoByOther = getIntent().getBooleanExtra("go_by_other", false);
        // The search screen opens on top while this activity still builds its fragment underneath.
        if (isGoByOther)
            SearchUsedCarActivity.Companion.start((Context) this, "from_list");

        city = getIntent().getStringExtra("city");

        FragmentTransaction transaction;
        secondHandFragment = new FragmentSecondHandCar();
        Bundle args = new Bundle();
        // Extras that are absent come through as null values in the bundle; Launcher never sets
        // price_text or price_value.
        args.putString("brand", getIntent().getStringExtra("brand"));
        args.putString("price_text", getIntent().getStringExtra("price_text"));
        args.putString("price_value", getIntent().getStringExtra("price_value"));
        args.putParcelable("filter_schema", getIntent().getParcelableExtra("filter_schema"));
        args.putString("city", getIntent().getStringExtra("city"));
        args.putString("page_index", getIntent().getStringExtra("page_index"));
        secondHandFragment.setArguments(args);
        transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, not just adds another.
        transaction.replace(R.id.fragment, secondHandFragment).commit();

        // The tv_text view in the toolbar must be a TextView, or the cast throws.
        View view = getToolbar().findViewById(R.id.tv_text);
        cityNameTv = (TextView) view;
        setTitle("二手车筛选");
        cityNameTv.setOnClickListener(CityListOpener.instance);
        EventBus.getDefault().register(this);
        TextView textView = cityNameTv;
        String cityName = city;
        // For example, a launch through launchWithBrand carries no city, so the label shows
        // CityLocator's name.
        if (cityName == null) {
            cityName = CityLocator.getCityName(this);
        }

        textView.setText(cityName);
    }

    @Subscribe
    public final void onCitySelected(@NotNull CityEvent event) {
        cityNameTv.setText((CharSequence) event.getCityName());
        // The label and the fragment are updated from the same event so they show the same city.
        secondHandFragment.changeCity(event.getCityName());
    }

    @Subscribe
    public final void onDestoryEvent(@NotNull SearchEventHolder event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
