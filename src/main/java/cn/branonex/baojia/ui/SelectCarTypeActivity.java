/*
 * Shows the car models of one series, grouped by model year and then by engine, and hands the
 * chosen model back over EventBus. The series arrives as an intent extra from start or startFrom,
 * and onCreate sets the title, wires the views and requests that series' model list. On success,
 * bindData turns the flat list into carTypesByYear, and buildYearTabs adds one tab per year,
 * newest first; clicking a tab feeds that year's groups to the adapter. Picking a model posts a
 * CarSummary and finishes, while leaving after an empty list posts a CarSummary with rank -1.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.ui.adapter.SelectCarTypeAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.util.DimensionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 选择车型界面
 */
public class SelectCarTypeActivity extends BaseActionBarActivity {
    SerialInfo series;//系列数据
    String enterFrom;//进入界面路径下的
    private PageAlertView alertView;
    private View loadingView;
    private RecyclerView carList;
    private LinearLayout cateContainer;
    /**
     * Filled only in bindData, and a year goes in only when it has at least one group. Each group
     * pairs a display label with its cars, and both the year tabs and onDestroy read this map.
     */
    private HashMap<String, List<Pair<String, List<CarSpecModel>>>> carTypesByYear = new HashMap<>();//年份分组的map对象
    private SelectCarTypeAdapter adapter;
    /**
     * Index into cateContainer's children, not into the years list. It starts at 0, so the first
     * automatic click finds the first tab as its own "old" tab.
     */
    private int selectedIndex = 0;//选中的年份标签index
    /**
     * Set only when the server answers correctly but with an empty list; a failed request leaves
     * it false.
     */
    private boolean noCarInfo = false;
    private String showAll = "0";//是否显示全部
    BaojiaApi api;

    public SelectCarTypeActivity() {
        api = ApiManager.create(BaojiaApi.class);
    }
    /**
     * @param series  series对象
     * @param all     是否显示全部
     */
    public static void start(Context context, SerialInfo series, String all) {
        Intent intent = new Intent(context, SelectCarTypeActivity.class);
        // Fixes the entry path to "inside", while startFrom lets the caller choose it.
        intent.putExtra("extra_enter_from", "inside");
        intent.putExtra("extra_string_series", series);
        intent.putExtra("extra_show_all", all);
        context.startActivity(intent);
    }

    public static void startFrom(Context context, String from, SerialInfo series, String all) {
        Intent intent = new Intent(context, SelectCarTypeActivity.class);
        intent.putExtra("extra_enter_from", from);
        intent.putExtra("extra_string_series", series);
        intent.putExtra("extra_show_all", all);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_select_car_type);
        // The series extra is required: updateTitle dereferences it straight away.
        series = (SerialInfo) getIntent().getSerializableExtra("extra_string_series");
        showAll = getIntent().getStringExtra("extra_show_all");
        enterFrom = getIntent().getStringExtra("extra_enter_from");
        updateTitle();
        // Must run before loadCarTypes, because the request callback uses alertView, loadingView
        // and carList.
        initViews();
        loadCarTypes();
    }

    private void updateTitle() {
        setTitle(series.getAliasName());
    }

    private void initViews() {
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        loadingView = findViewById(R.id.bj_loading_view);

        carList = (RecyclerView) findViewById(R.id.bj_carinfo_main);
        adapter = new SelectCarTypeAdapter(this);
        carList.setLayoutManager(new LinearLayoutManager(this));
        carList.setAdapter(adapter);
        adapter.setListener(new SelectCarTypeAdapter.OnCarTypeClickListener() {
            @Override
            public void onCarTypeClick(CarSpecModel carType) {
                    carType.setSeriesName(series.getAliasName());
                    // The screen that opened the picker takes the picked car as a CarSummary.
                    CarSummary summary = new CarSummary();
                    summary.brandName = series.getBrandName();
                    summary.seriesId = series.getSerialID();
                    summary.seriesName = series.getAliasName();
                    summary.logo = series.getPicture();
                    summary.carId = carType.getCar_id();
                    summary.carName = carType.getCar_name();
                    // Without a market attribute, year and referPrice stay unset on the summary.
                    if (carType.getMarket_attribute() != null) {
                        summary.year = carType.getMarket_attribute().getYear();
                        summary.referPrice = carType.getMarket_attribute().getOfficial_refer_price();
                    }
                    EventBus.getDefault().post(summary);
                    finish();
            }
        });

        cateContainer = (LinearLayout) findViewById(R.id.bj_carinfo_select_cate);
    }

    private void loadCarTypes() {
        loadingView.setVisibility(View.VISIBLE);
        // The request runs asynchronously and passes an empty string as its second argument and
        // the caller's showAll flag as its third.
        api.getInfoAndListById(series.getSerialID(), "", showAll).enqueue(new Callback<CarMainData>() {
            @Override
            public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                // The reply can arrive after the screen is gone, so the views are touched only
                // while the activity is alive.
                if (!isActivityDestroyed()) {
                    // Success needs a body with code 1 and non-null data. Any other reply shows
                    // the same network message as a failure does.
                    if (response != null && response.body() != null && response.body().getCode()==1 && response.body().getData()!=null) {
                        if(response.body().getData().getList()!=null && response.body().getData().getList().size() > 0) {
                            alertView.hide();
                            bindData(response.body().getData());
                            carList.setVisibility(View.VISIBLE);
                        }else{
                            alertView.show("没有相关车系信息", R.drawable.bj_alert_history);
                            noCarInfo = true;
                        }
                    } else {
                        alertView.show("网络异常", R.drawable.bj_alert_history);
                    }
                    // Reached on every reply handled here, so the spinner hides whether data, an
                    // empty notice or an error is shown.
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CarMainData> call, Throwable t) {
                if (!isActivityDestroyed()) {
                    loadingView.setVisibility(View.GONE);
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    private void bindData(SerialInfo data) {
        if (data != null) {
            // The response's name and market data overwrite the passed-in series, so the title and
            // every summary use the server's values.
            series.setAliasName(data.getAliasName());
            series.setMarket_attribute(data.getMarket_attribute());
            updateTitle();
            //年份存在这个list里面
            List<CarSpecModel> car_list = data.getList();
            List<String> years = new ArrayList<>();
            List<Pair<Float, Float>> exhaust_powers = new ArrayList<>();

            for (CarSpecModel carType : car_list) {
                // Years are collected without duplicates. A car with no market attribute adds no
                // year and never lands in any group.
                if (carType.getMarket_attribute() != null && !years.contains(carType.getMarket_attribute().getYear())) {
                    years.add(carType.getMarket_attribute().getYear());
                }
            }
            //排序，由大到小
            Collections.sort(years, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    if (Float.parseFloat(lhs) > Float.parseFloat(rhs)) return -1;
                    if (Float.parseFloat(lhs) < Float.parseFloat(rhs)) return 1;
                    return 0;
                }
            });
            for (CarSpecModel carType : car_list) {
                //没有排量信息时使用峰值功率
                if (!TextUtils.isEmpty(carType.getExhaust_str())) {
                    Pair<Float, Float> exhaustPower = new Pair<>(carType.getExhaust(), carType.getMax_power());
                    if (!exhaust_powers.contains(exhaustPower)) {
                        exhaust_powers.add(exhaustPower);
                    }
                } else {
                    Pair<Float, Float> exhaustPower = new Pair<>(0f, carType.getPeak_power());
                    if (!exhaust_powers.contains(exhaustPower)) {
                        exhaust_powers.add(exhaustPower);
                    }
                }
            }
            //对exhaust_powers进行排序
            Collections.sort(exhaust_powers, new Comparator<Pair<Float, Float>>() {
                @Override
                public int compare(Pair<Float, Float>lhs, Pair<Float, Float> rhs) {
                    if (lhs.first > rhs.first) return 1;
                    if (lhs.first < rhs.first) return -1;
                    if (lhs.second > rhs.second) return 1;
                    if (lhs.second < rhs.second) return -1;
                    return 0;
                }

            });

            // Every year is crossed with every engine key, and all cars are scanned for each pair.
            for (String year : years) {
                List<Pair<String, List<CarSpecModel>>> carTypes = new ArrayList<>();
                for (Pair<Float, Float> exhaust_power : exhaust_powers) {

                    String key = "";
                    List<CarSpecModel> group = new ArrayList<>();
                    for (CarSpecModel carType : car_list) {
                        //存series名称
                        carType.setSeriesName(series.getAliasName());
                        // A car joins the group when its year matches and it derives the same
                        // engine key as the pair being built.
                        if (carType.getMarket_attribute() != null &&
                                TextUtils.equals(carType.getMarket_attribute().getYear(), year) &&
                                (TextUtils.isEmpty(carType.getExhaust_str()) ? 0f : carType.getExhaust()) == exhaust_power.first &&
                                (TextUtils.isEmpty(carType.getExhaust_str()) ? carType.getPeak_power() : carType.getMax_power()) == exhaust_power.second) {
                            // A non-zero exhaust gives a label such as "exhaust/power pressure
                            // type", and zero gives the electric label with peak power. The label
                            // is taken from the last matching car.
                            if (exhaust_power.first!=0) {
                                key = String.format("%s/%s %s", carType.getExhaust_str(), carType.getMax_power_str(), carType.getAdd_press_type());
                            } else {
                                key = String.format("电动车/%s", carType.getPeak_power_str());
                            }
                            //加入group列表
                            group.add(carType);
                        }
                    }
                    // Engine keys that this year lacks are skipped, so a year lists only the
                    // engines it actually has.
                    if (group.size() == 0) continue;
                    //对group进行排序
                    Collections.sort(group, new Comparator<CarSpecModel>() {


                        @Override
                        public int compare(CarSpecModel lhs, CarSpecModel rhs) {
                            // Cheapest first, reading "12.98万" as 12.98. A price that fails to
                            // parse counts as 0.
                            float a = 0;
                            float b = 0;
                            try {
                                 // A null market attribute or price also lands in the catch, so
                                 // that car sorts as priced 0.
                                 a =  Float.parseFloat(lhs.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                            } catch (Exception e) {

                            }
                            try {
                                 b =  Float.parseFloat(rhs.getMarket_attribute().getOfficial_refer_price().replace("万", ""));

                            } catch (Exception e) {

                            }
                            if (a > b) return 1;
                            if (a < b) return -1;
                            return 0;
                        }

                    });
                    // Groups keep the order of the sorted engine keys.
                    carTypes.add(new Pair<String, List<CarSpecModel>>(key, group));
                }
                if (carTypes.size() > 0) {
                    carTypesByYear.put(year, carTypes);
                }
            }

            // Tabs follow the sorted years, so the first tab is the newest year.
            buildYearTabs(years);
        }
    }

    private void buildYearTabs(List<String> years) {
        // Clears old tabs so that a second bind does not append a duplicate row.
        cateContainer.removeAllViews();
        int viewIndex = 0;
        for (final String year : years) {
            // Copied per tab so that each click handler remembers its own position.
            final int index = viewIndex;
            final TextView tab = new TextView(this);
            tab.setTag(year);
            tab.setText(String.format("%s款", year));
            tab.setPadding(DimensionUtils.dpToPixels(10), DimensionUtils.dpToPixels(10), DimensionUtils.dpToPixels(10),
                    DimensionUtils.dpToPixels(10));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bj_selector_car_click));
            tab.setTextColor(getResources().getColor(R.color.bj_gray));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous tab is found by selectedIndex. If it is null, the click changes
                    // nothing, including the adapter's content.
                    TextView oldTab = (TextView) cateContainer.getChildAt(selectedIndex);
                    if (oldTab != null) {
                        oldTab.setTextColor(getResources().getColor(R.color.bj_gray));
                        tab.setTextColor(getResources().getColor(R.color.bj_blue));
                        selectedIndex = index;
                        // Hands the adapter the year's groups, built in bindData, for display.
                        adapter.setGroups(carTypesByYear.get(year));
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first tab gets a 5dp left margin, which offsets the row from the edge.
            if (viewIndex == 0) {
                lp.leftMargin = DimensionUtils.dpToPixels(5);
            }
            cateContainer.addView(tab, lp);
            viewIndex++;
        }
        if (cateContainer.getChildCount() > 0) {
            // Selects the newest year so the list shows its models without a user click.
            cateContainer.getChildAt(0).performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the empty-list case posts here: a pick already posted its own summary, and a failed
        // request leaves noCarInfo false.
        if (carTypesByYear.size() == 0 && noCarInfo) {
            CarSummary info = new CarSummary();
            info.rank = -1;
            EventBus.getDefault().post(info);
        }
    }
}
