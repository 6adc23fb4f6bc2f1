/*
 * Edits an existing car subscription, or creates one when no item is passed: a city, a brand and
 * series, and price, mileage and age ranges. init binds the views, wires the pickers and
 * listeners, then fills the form from the passed item a short time later. The chosen filters
 * gather in selectedRanges, fed by the range views' listeners and by the brand picker's result,
 * and submit joins them into one query string for the view model. The city comes back as an
 * EventBus CityChangeEvent, so the activity stays registered from init until onDestroy.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.event.CityChangeEvent;
import com.dratetia.module.usedcartrader.event.FilterEventHolder;
import com.dratetia.module.usedcartrader.event.CarEventHolder;
import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.model.SubscribeKeyValueBean;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.CityLocator;
import com.dratetia.module.usedcartrader.viewmodel.SubScribeViewModel;
import com.dratetia.module.usedcartrader.views.SubscribeMileageView;
import com.dratetia.module.usedcartrader.views.SubscribePriceView;
import com.dratetia.module.usedcartrader.views.SubscribeYearsView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ChangeSubscribeActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    private FrameLayout cityBase;

    private TextView cityText;

    private FrameLayout brandBase;

    private TextView brandText;

    private SubscribePriceView priceSelect;

    private SubscribeMileageView mileageSelect;

    private SubscribeYearsView yearSelect;

    private TextView resetButton;

    private TextView submitButton;

    /**
     * Null means create mode. This decides the form's defaults, the operation code sent on submit
     * ("1" create, "2" edit) and the id sent with it.
     */
    private SubscribeItemBean subscribeItem;

    /**
     * Current filters keyed by NormalRange key ("brand", "series" and whatever keys the range
     * views report). Each entry becomes one "key=range" pair on submit, and removing an entry
     * drops that filter from the request.
     */
    private final HashMap<String, NormalRange> selectedRanges = new HashMap();

    /**
     * Request code for the brand picker. onActivityResult compares against this field, because its
     * own parameter of the same name hides it.
     */
    private final int requestCode = 1;

    private SubScribeViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_change_subscribe;
    }

    @Override
    protected void init() {
        setTitle("编辑订阅管理");
        // Registered before anything else so that a city change posted while the city picker is
        // open reaches onCityChange. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        subscribeItem = getIntent().getParcelableExtra("subscribe_item");
        // bindViews must run first, since setupPickers and setupListeners dereference the fields
        // it fills.
        bindViews();
        setupPickers();
        setupListeners();
        // The form is filled from a message posted to the main thread 100 ms later, not during
        // init itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                bindSubscribeData();
            }
        }, 100L);
    }

    @SuppressLint("SetTextI18n")
    private final void bindSubscribeData() {
        // Fills every control from the subscription. In create mode only the city label is set, by
        // the check after this block.
        SubscribeItemBean item = this.subscribeItem;
        if (item != null) {
            SubscribeKeyValueBean city = item.getCity();
            String cityName;
            // A missing city object or missing city text falls back to the locally stored city
            // name.
            if (city == null || (cityName = city.getText()) == null) {
                cityName = CityLocator.getCityName(this);
            }

            cityText.setText(cityName);
            String brandName = "";

            SubscribeKeyValueBean brandValue = item.getBrand();
            if (brandValue != null) {
                brandName = brandValue.getText();
                if (brandName == null) {
                    brandName = "";
                }
            }

            SubscribeKeyValueBean seriesValue = item.getSeries();
            if (seriesValue != null) {
                // Brand and series labels are joined by two spaces, so brand "A" with series "B"
                // shows "A  B". With no brand text, only the series text is shown.
                if (((CharSequence) brandName).length() > 0) {
                    brandName = brandName + "  " + (seriesValue.getText() != null ? seriesValue.getText() : "");
                } else {
                    brandName = seriesValue.getText() != null ? seriesValue.getText() : "";
                }
            }
            brandText.setText(brandName);

            // Brand and series are re-entered into selectedRanges from the item, using each
            // value's text and value. This is what restores them after reset removes them.
            SubscribeKeyValueBean brand = item.getBrand();
            if (brand != null) {
                selectedRanges.put("brand", new NormalRange("brand", brand.getText(), brand.getValue()));
            }
            SubscribeKeyValueBean series = item.getSeries();
            if (series != null) {
                selectedRanges.put("series", new NormalRange("series", series.getText(), series.getValue()));
            }

            if (item.getPrice() == null) {
                // A missing range is passed to the view as the value "0-" with empty text, so each
                // view is always given data.
                this.priceSelect.setData(new SubscribeKeyValueBean("", "0-"));
            } else {
                priceSelect.setData(subscribeItem.getPrice());
            }

            if (item.getMileage() == null) {
                this.mileageSelect.setData(new SubscribeKeyValueBean("", "0-"));
            } else {
                mileageSelect.setData(subscribeItem.getMileage());
            }

            if (item.getAge() == null) {
                this.yearSelect.setData(new SubscribeKeyValueBean("", "0-"));
            } else {
                yearSelect.setData(item.getAge());
            }
        }

        if (this.subscribeItem == null) {
            this.cityText.setText(CityLocator.getCityName(this));
        }

    }


    private final void setupListeners() {
        priceSelect.setListener(new SubscribePriceView.PriceRangeListener() {
            @Override
            public void onRangeChanged(NormalRange m) {
                Intrinsics.checkParameterIsNotNull(m, "m");
                // An empty or null range removes the key, so a cleared range drops out of the
                // request instead of being sent as "key=".
                if ((m.getRange()) == null || m.getRange().length() == 0) {
                    selectedRanges.remove(m.getKey());
                } else {
                    selectedRanges.put(m.getKey(), m);
                }
            }
        });
        mileageSelect.setListener(new SubscribeMileageView.MileageRangeListener() {
            @Override
            public void onRangeChanged(NormalRange m) {
                Intrinsics.checkParameterIsNotNull(m, "m");
                if (TextUtils.isEmpty(m.getRange())) {
                    selectedRanges.remove(m.getKey());
                } else {
                    selectedRanges.put(m.getKey(), m);
                }
            }
        });
        yearSelect.setRangeListener(new SubscribeYearsView.RangeListener() {
            @Override
            public void onRangeChanged(NormalRange m) {
                Intrinsics.checkParameterIsNotNull(m, "m");
                if ((m.getRange()) == null || m.getRange().length() == 0) {
                    selectedRanges.remove(m.getKey());
                } else {
                    selectedRanges.put(m.getKey(), m);
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Brand and series are removed first. In edit mode bindSubscribeData puts back the
                // item's own values, and in create mode they stay removed.
                selectedRanges.remove("brand");
                selectedRanges.remove("series");
                // In create mode bindSubscribeData leaves the brand label alone, so it is cleared here.
                brandText.setText("");
                bindSubscribeData();
                // The reset is reported to the event tracker after the form has been rebound.
                EventTracker.trackEvent(ChangeSubscribeActivity.this, "const val 732_carC2C_subrewrite", "重置");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EventTracker.trackEvent(ChangeSubscribeActivity.this, "const val 732_carC2C_subrewrite", "确认编辑");
                priceSelect.getData();
                mileageSelect.getData();
                yearSelect.getData();

                // Each entry is appended as ",key=range" and the first comma is stripped when the
                // call is made. For example, entries price "0-10" and brand "5" give
                // "price=0-10,brand=5", in whatever order the HashMap iterates.
                StringBuilder string = new StringBuilder();
                Iterator entrySet = selectedRanges.entrySet().iterator();

                while (entrySet.hasNext()) {
                    Map.Entry e = (Map.Entry) entrySet.next();
                    NormalRange value = (NormalRange) e.getValue();
                    string.append(",");
                    string.append(value.getKey() + "=" + value.getRange());
                }

                String opinion;
                // "2" when editing an existing subscription, "1" when creating one. The id goes
                // out as an empty string when there is no item or it has no id.
                opinion = subscribeItem != null ? "2" : "1";
                // The city is sent as the label's current text, which the item, the local fallback
                // or a CityChangeEvent may have set.
                viewModel.subscribe(opinion, subscribeItem != null && subscribeItem.getId() != null ? subscribeItem.getId() : "", StringsKt.replaceFirst(string.toString(), ",", "", false), String.valueOf(cityText.getText()), "manage", (ResultCallback) (new ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String message) {
                        Intrinsics.checkParameterIsNotNull(message, "message");
                        // On success two refresh events are posted before the screen closes. On
                        // failure the server message is shown and the form stays open.
                        if (isSuccess) {
                            showTips("编辑成功");
                            EventBus.getDefault().post(new CarEventHolder());
                            EventBus.getDefault().post(new FilterEventHolder());
                            finish();
                        } else {
                            showTips(message);
                        }

                    }
                }));
            }
        });
    }

    private final void setupPickers() {
        this.cityBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The city picker does not return through onActivityResult. Its choice arrives as
                // a CityChangeEvent handled by onCityChange.
                CityListActivity.Companion.startWithSave(ChangeSubscribeActivity.this, false);

            }
        });
        this.brandBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The brand picker is started for a result with requestCode, and its answer is
                // handled in onActivityResult.
                SelectCarBrandActivity.Launcher.start$default(SelectCarBrandActivity.launcher, (Activity) ChangeSubscribeActivity.this, false, requestCode, 2, null);

            }
        });
    }

    private final void bindViews() {
        View view = this.findViewById(R.id.cityBase);
        this.cityBase = (FrameLayout) view;
        view = this.findViewById(R.id.city);
        this.cityText = (TextView) view;
        view = this.findViewById(R.id.brandBase);
        this.brandBase = (FrameLayout) view;
        view = this.findViewById(R.id.brand);
        this.brandText = (TextView) view;
        view = this.findViewById(R.id.priceSelect);
        this.priceSelect = (SubscribePriceView) view;
        view = this.findViewById(R.id.mileageSelect);
        this.mileageSelect = (SubscribeMileageView) view;
        view = this.findViewById(R.id.yearSelect);
        this.yearSelect = (SubscribeYearsView) view;
        view = this.findViewById(R.id.submit);
        this.submitButton = (TextView) view;
        view = this.findViewById(R.id.reset);
        this.resetButton = (TextView) view;
        // The view model is scoped to this activity, so the same instance is returned for as long
        // as the activity lives.
        ViewModel model = ViewModelProviders.of((FragmentActivity) this).get(SubScribeViewModel.class);
        viewModel = (SubScribeViewModel) model;
    }


    @Subscribe
    public final void onCityChange(CityChangeEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        cityText.setText(event.getCityName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored whatever the request or result code.
        if (data != null) {
            if (requestCode == this.requestCode) {
                // Cancelled or other results leave the current brand unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    NormalRange m = (NormalRange) data.getParcelableExtra("brand");
                    NormalRange series = (NormalRange) data.getParcelableExtra("series");
                    Ref.ObjectRef text = new Ref.ObjectRef();

                    // No brand in the result means all brands: the brand filter is dropped and the
                    // label reads "全部品牌". A series entry that is already stored is dropped in
                    // this case too.
                    if (m == null) {
                        text.element = "全部品牌";
                        selectedRanges.remove("brand");
                        selectedRanges.remove("series");
                    } else {
                        // A brand with null text gives an empty label, so a following series then
                        // shows alone instead of after two spaces.
                        text.element = m.getText() != null ? m.getText() : "";

                        selectedRanges.put(m.getKey(), m);
                        // A new brand with no series removes any series left over from the
                        // previous choice, so a stale series is never sent.
                        if (series == null) {
                            selectedRanges.remove("series");
                        } else {

                            // Uses the same two-space joining as bindSubscribeData: brand "A" with
                            // series "B" becomes "A  B".
                            String brandSeriesText = ((String) text.element).length() > 0 ? (String) text.element + "  " + (series.getText() != null ? series.getText() : "") : (series.getText() != null ? series.getText() : "");

                            text.element = brandSeriesText;
                            selectedRanges.put(series.getKey(), series);

                        }
                    }
                    // The label is set once, after every branch has settled its text.
                    brandText.setText((String) text.element);

                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Mask bit 2 replaces the item with null, which opens the screen in create mode.
         */
        public static void start$default(Companion companion, Context context, SubscribeItemBean subscribeItem, int mask, Object marker) {
            companion.start(context, (mask & 2) != 0 ? (SubscribeItemBean) null : subscribeItem);
        }

        public final void start(Context context, SubscribeItemBean subscribeItem) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, ChangeSubscribeActivity.class);
            // Stored under "subscribe_item", the same key init reads back. A null item leaves the
            // activity in create mode.
            intent.putExtra("subscribe_item", (Parcelable) subscribeItem);
            context.startActivity(intent);

        }
    }
}
