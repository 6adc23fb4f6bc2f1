/*
 * Hosts the series step and the model-year step of the new-car picking flow in one activity.
 * Launcher.startWithBrand or startWithSeries packs a mode number (1 or 2) and the chosen brand and
 * series as parcelable extras. init reads the mode and adds a close button to the toolbar.
 * setupContent then stores the extras in the fields exposed by getBrand and getSeries, sets the
 * toolbar title and puts the matching fragment into flContent.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.new_car;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;
import cn.branonex.transfer.model.cartype.JsonCarSeriesData;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.transfer_calculator.CalculatorMainActivity;

/**
功能描述：选车-年款
*/
public final class SelectNewCarTypeActivity extends BaseActivity {

    /**
     * Mode 1 shows the series list and mode 2 the model-year list. Any other value leaves
     * flContent empty with no title, because setupContent has no default branch.
     */
    private int carType = 1;

    /**
     * Null until setupContent runs in mode 2; mode 1 never sets it.
     */
    private JsonCarSeriesData series;

    private JsonCarBrandData brand;

    public final JsonCarSeriesData getSeries() {
        return this.series;
    }


    public final JsonCarBrandData getBrand() {
        return this.brand;
    }

    @Override
    protected void init() {
        // A missing extra falls back to 1, the series step.
        carType = getIntent().getIntExtra("select_car_type", 1);

        // Inflated with no parent, so the layout params on the XML root are not applied during
        // inflation.
        View closeView = LayoutInflater.from((Context) this).inflate(R.layout.layout_toolbar_close, null);
        getToolbar().addCustomView(closeView, Gravity.START);
        closeView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent((Context) SelectNewCarTypeActivity.this, CalculatorMainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing CalculatorMainActivity in the task is
                // brought back and the activities above it, this one included, are finished,
                // instead of a second calculator being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SelectNewCarTypeActivity.this.startActivity(intent);
            }
        }));

        setupContent();
    }

    private final void setupContent() {
        switch (this.carType) {
            case 1:
                brand = (JsonCarBrandData)getIntent().getParcelableExtra("select_brand");
                getToolbar().setMiddleTitle((CharSequence) "选择车系");
                getSupportFragmentManager().beginTransaction().replace(R.id.flContent, FragmentSelectNewSeries.Companion.newInstance()).commit();
                break;
            case 2:
                brand = (JsonCarBrandData)getIntent().getParcelableExtra("select_brand");
                series = (JsonCarSeriesData)getIntent().getParcelableExtra("select_series");
                getToolbar().setMiddleTitle((CharSequence) "选择年款");
                getSupportFragmentManager().beginTransaction().replace(R.id.flContent, FragmentSelectNewCarType.Companion.newInstance()).commit();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_list;
    }


    /**
     * Starts this activity in either mode; both methods do nothing when the context is null.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void startWithBrand(Context context, JsonCarBrandData brand) {
            if (context != null) {
                Intent intent = new Intent(context, SelectNewCarTypeActivity.class);
                intent.putExtra("select_car_type", 1);
                intent.putExtra("select_brand", (Parcelable)brand);
                context.startActivity(intent);
            }

        }

        public final void startWithSeries(Context context, JsonCarBrandData brand, JsonCarSeriesData series) {
            if (context != null) {
                Intent intent = new Intent(context, SelectNewCarTypeActivity.class);
                intent.putExtra("select_car_type", 2);
                intent.putExtra("select_series", (Parcelable)series);
                intent.putExtra("select_brand", (Parcelable)brand);
                context.startActivity(intent);
            }

        }

    }


    public static final Launcher Companion = new Launcher( null);
}
