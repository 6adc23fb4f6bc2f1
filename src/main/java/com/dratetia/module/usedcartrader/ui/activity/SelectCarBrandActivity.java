/*
 * Lets the user pick a car brand, optionally narrowed to a series, in CarBrandView and returns the
 * choice to the caller through setResult. Each of the three selection callbacks sets RESULT_OK and
 * finishes. The result intent carries a "brand" extra, "brand" plus "series", or no extras for the
 * all-series choice, so the caller tells the cases apart by which extras are present. Launcher
 * starts the activity for a result and passes the identify flag.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.JsonCarBrandData;
import com.dratetia.module.usedcartrader.model.JsonCarSeriesData;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.views.condition.CarBrandView;

public final class SelectCarBrandActivity extends BaseActivity {

    private CarBrandView brandView;
    private boolean identifyMode;

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_select_brand;
    }

    @Override
    protected void init() {
        // Defaults to false when the caller passed no flag.
        identifyMode = getIntent().getBooleanExtra("isIdentify", false);

        brandView = findViewById(R.id.brand_view);
        // CarBrandView takes the flag as an int, 1 for true and 0 for false.
        brandView.setIdentifyData(identifyMode ? 1 : 0);
        brandView.setCollapseVisible(false);

        toolbar.setTitle("品牌选择");
        brandView.setSelectionListener(new CarBrandView.SelectionListener() {
            @Override
            public void onSeriesSelected(@NonNull JsonCarBrandData a, @NonNull JsonCarSeriesData c) {
                Intent intent = new Intent();
                // Both NormalRange values repeat the same name in their last two arguments.
                intent.putExtra("brand", new NormalRange("brand", a.getName(), a.getName()));
                intent.putExtra("series", new NormalRange("series", c.getAliasName(), c.getAliasName()));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onAllSeriesSelected() {
                Intent intent = new Intent();
                // An empty intent still reports RESULT_OK; only the absence of extras separates
                // this choice from a brand pick.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBrandSelected(@NonNull JsonCarBrandData a) {
                Intent intent = new Intent();
                intent.putExtra("brand", new NormalRange("brand", a.getName(), a.getName()));
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    public static final class Launcher {

        private Launcher() {
        }

        /**
         * Applies defaults chosen by mask: bit value 2 resets identify to false. For example, mask
         * 2 with identify true starts with false, and mask 0 keeps the given value; requestCode is
         * always passed on as given.
         */
        public static void start$default(SelectCarBrandActivity.Launcher launcher, Activity activity, boolean identify, int requestCode, int mask, Object marker) {
            if ((mask & 2) != 0) {
                identify = false;
            }

            launcher.start(activity, identify, requestCode);
        }

        public final void start(@NonNull Activity activity, boolean identify, int requestCode) {
            Intent intent = new Intent((Context)activity, SelectCarBrandActivity.class);
            intent.putExtra("isIdentify", identify);
            // The result reaches the calling activity's onActivityResult with this requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static final SelectCarBrandActivity.Launcher launcher = new SelectCarBrandActivity.Launcher();
}
