/*
 * Lets the user pick one car model of a series from a popup that loads its own data. Construction
 * starts a request for the series' models at once. On success, buildCarGroups splits the models by
 * model year and then by power combination, and showYears adds one tappable year tab per year and
 * selects the newest. The selected year's groups go to CarAdapter, which flattens them into header
 * rows and car rows. Choosing a car or the all button reports through OnCarTypeSelectedListener
 * and closes the popup, and every dismissal calls onPopupDismiss.
 */
package cn.branonex.baojia.widget.popupwindow;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.SerialInfo;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 车款列表PopupWindow
 */
public class PopupWindowCarTypeList extends PopupWindow implements View.OnClickListener {
    private OnCarTypeSelectedListener listener;
    private Context context;
    private View contentView;
    private View loadingView;
    private PageAlertView alertView;
    private TextView allButton;
    private LinearLayout yearContainer;
    private RecyclerView recyclerView;


    /**
     * Identifier sent as the first argument of the list request.
     */
    private String brandId;
    private String brandName;
    private CarAdapter adapter = new CarAdapter();
    /**
     * Maps a year string to that year's ordered groups, each a header title paired with its cars
     * sorted by guide price; buildCarGroups fills it and the year tabs read it.
     */
    private HashMap<String, List<Pair<String, List<CarSpecModel>>>> groupedCars = new HashMap<>();
    /**
     * Index in yearContainer of the highlighted year tab; it starts at 0, which matches the tab
     * showYears clicks first.
     */
    private int selectedYearIndex = 0;

    /**
     * Retrofit service created for each popup instance through ApiManager.
     */
    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);




    public PopupWindowCarTypeList(Context context, String brandId, String brandName) {
        super(context);
        init(context, brandId, brandName);
    }

    private void init(Context context, String brandId, String brandName) {
        this.context = context;
        this.brandId = brandId;
        this.brandName = brandName;
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by backdrop tap, selection or the system, notifies the
                // listener if one is set.
                if (null != listener) {
                    listener.onPopupDismiss();
                }
            }
        });
        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_color_list, null);
        // The content root covers the window, so a tap outside the inner views closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(contentView);
        initViews();

        // Must run after initViews, because the request shows loadingView and its callbacks use
        // alertView and the other views found there.
        loadCarTypes();
    }

    private void initViews() {
        alertView = contentView.findViewById(R.id.bj_alert);
        loadingView = contentView.findViewById(R.id.bj_loading_view);
        allButton = contentView.findViewById(R.id.bj_car_color_list_all_button);
        yearContainer = contentView.findViewById(R.id.bj_car_color_list_year_container);
        recyclerView = contentView.findViewById(R.id.bj_car_color_list_recyclerView);
        // The divider in the shared layout is hidden in this popup.
        contentView.findViewById(R.id.bj_car_color_list_divider).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        allButton.setText("全部车款");
        allButton.setOnClickListener(this);
    }

    private void loadCarTypes() {
        loadingView.setVisibility(View.VISIBLE);

        apiService.getInfoAndListById(brandId, "", "0").enqueue(new Callback<CarMainData>() {
            @Override
            public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                // Results that arrive after the hosting activity is destroyed are dropped so no
                // view of that screen is touched; contexts that are not a BaseActionBarActivity
                // skip this check.
                if (context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDestroyed()) {
                    return;
                }
                // A missing body, a code other than 1, or a null or empty list shows the no-series
                // alert instead of the list.
                if (null == response || null == response.body()
                        || response.body().getCode() != 1
                        || response.body().getData() == null
                        || response.body().getData().getList() == null
                        || response.body().getData().getList().size() <= 0
                        ) {
                    alertView.showAlert("没有相关车系信息", R.drawable.bj_alert_history);
                } else {
                    buildCarGroups(response.body().getData());
                    alertView.hideAlert();
                }
                // The loading view is hidden on both the success path and the empty-result path.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CarMainData> call, Throwable t) {
                if (context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDestroyed()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Two passes collect distinct years and distinct power keys, and a third builds one group for
     * each year and key that has cars. With years 2023 and 2022 and two keys, up to four groups
     * result. A year whose keys match no car gets no map entry.
     */
    private void buildCarGroups(SerialInfo serialInfo) {
        if (serialInfo == null) return;
        List<CarSpecModel> originalList = serialInfo.getList();
        List<String> years = new ArrayList<>();
        List<Pair<Float, Float>> pairs = new ArrayList<>();
        // Models without market attributes contribute no year and are never placed in a group.
        for (CarSpecModel model : originalList) {
            if (null != model.getMarket_attribute()) {
                if (!years.contains(model.getMarket_attribute().getYear())) {
                    years.add(model.getMarket_attribute().getYear());
                }
            }
        }
        // 车型年份排序
        Collections.sort(years, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareYears((String) o1, (String) o2);
            }

            public int compareYears(String year1, String year2) {
                // Newest first: both strings are parsed as floats, so "2024" sorts before "2023";
                // a year that is not numeric makes parseFloat throw.
                if (Float.parseFloat(year1) > Float.parseFloat(year2)) {
                    return -1;
                } else if (Float.parseFloat(year1) < Float.parseFloat(year2)) {
                    return 1;
                }
                return 0;
            }
        });

        // 动力组合
        for (CarSpecModel model : originalList) {
            // A model with a displacement string is keyed by displacement and max power; one
            // without is keyed by 0 and peak power. Pair equality compares both members, so
            // duplicate keys are skipped.
            if (!TextUtils.isEmpty(model.getExhaust_str())) {
                Pair<Float, Float> newPair = new Pair<>(model.getExhaust(), model.getMax_power());
                if (!pairs.contains(newPair)) {
                    pairs.add(newPair);
                }
            } else {
                Pair<Float, Float> newPair = new Pair<>(0f, model.getPeak_power());
                if (!pairs.contains(newPair)) {
                    pairs.add(newPair);
                }
            }

        }
        // 动力组合排序
        Collections.sort(pairs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return comparePairs((Pair<Float, Float>) o1, (Pair<Float, Float>) o2);
            }

            public int comparePairs(Pair<Float, Float> pair1, Pair<Float, Float> pair2) {
                // Ascending by displacement, then by power, so keys with displacement 0 come
                // before every key with a positive displacement.
                if (pair1.first > pair2.first) {
                    return 1;
                } else if (pair1.first < pair2.first) {
                    return -1;
                } else {
                    if (pair1.second > pair2.second) {
                        return 1;
                    } else if (pair1.second < pair2.second) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        for (String year : years) {
            List<Pair<String, List<CarSpecModel>>> groupList = new ArrayList<>();
            for (Pair<Float, Float> pair : pairs) {
                String pairTitle = "";
                List<CarSpecModel> groupCarList = new ArrayList<>();
                for (CarSpecModel model : originalList) {
                    // Every model is stamped with the series alias name during this pass. The
                    // match below compares peak power when the displacement string is empty and
                    // max power otherwise, mirroring how the keys were built.
                    model.setSeriesName(serialInfo.getAliasName());
                    // 年份和动力组合都相同的车款分组在一起
                    if (model.getMarket_attribute() != null
                            && TextUtils.equals(model.getMarket_attribute().getYear(), year)
                            && model.getExhaust() == pair.first
                            && (TextUtils.isEmpty(model.getExhaust_str()) ? model.getPeak_power() : model.getMax_power()) == pair.second) {
                        // 燃油车和电动车的title样式不同
                        if (pair.first != 0) {
                            // The header text comes from the last model matched, so all cars in a
                            // group are expected to share these strings; keys with displacement 0
                            // use the fixed electric prefix plus the peak power text.
                            pairTitle = String.format("%s/%s %s", model.getExhaust_str(), model.getMax_power_str(), model.getAdd_press_type());
                        } else {
                            pairTitle = String.format("电动车/%s", model.getPeak_power_str());
                        }
                        groupCarList.add(model);
                    }
                }
                // Key combinations with no car in this year add no header.
                if (groupCarList.size() == 0) continue;
                // 车款按照指导价升序排列
                Collections.sort(groupCarList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByPrice((CarSpecModel) o1, (CarSpecModel) o2);
                    }

                    public int compareByPrice(CarSpecModel model1, CarSpecModel model2) {
                        // A price such as "12.98万" is parsed after its unit character is removed,
                        // giving 12.98, so the cheapest car comes first.
                        float reference1 = Float.parseFloat(model1.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                        float reference2 = Float.parseFloat(model2.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                        if (reference1 > reference2) {
                            return 1;
                        } else if (reference1 < reference2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                groupList.add(new Pair<>(pairTitle, groupCarList));
            }
            // Years whose groups all came out empty stay out of the map; tapping such a tab passes
            // null to setGroups, which keeps the previous list.
            if (groupList.size() > 0) {
                groupedCars.put(year, groupList);
            }

        }
        showYears(years);

        // The main layout becomes visible only once a successful response has been grouped.
        contentView.findViewById(R.id.bj_car_color_list_main_layout).setVisibility(View.VISIBLE);
    }

    private void showYears(List<String> years) {
        yearContainer.removeAllViews();

        int yearIndex = 0;
        for (final String year : years) {
            final TextView yearView = new TextView(context);
            final int index = yearIndex;
            yearView.setTag(year);
            // The first tab shows the bare year; later tabs append the 款 suffix.
            yearView.setText(yearIndex == 0 ? year : String.format("%s款", year));
            yearView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            yearView.setPadding(DimensionUtils.dpToPixels(10.0f), DimensionUtils.dpToPixels(10.0f), DimensionUtils.dpToPixels(10.0f), DimensionUtils.dpToPixels(10.0f));
            yearView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bj_selector_car_click));
            yearView.setTextColor(context.getResources().getColor(R.color.bj_gray));
            yearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous tab is found by its stored index, and if no child exists there
                    // the click changes nothing. On the first automatic click the old tab and the
                    // new tab are the same child, so it ends up blue.
                    TextView lastSelectedView = (TextView) yearContainer.getChildAt(selectedYearIndex);
                    if (lastSelectedView != null) {
                        lastSelectedView.setTextColor(context.getResources().getColor(R.color.bj_gray));
                        yearView.setTextColor(context.getResources().getColor(R.color.bj_blue));
                        selectedYearIndex = index;
                        adapter.setGroups(groupedCars.get(year));
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (yearIndex == 0) {
                // Only the first tab gets an extra 5 dp left margin.
                layoutParams.leftMargin = DimensionUtils.dpToPixels(5.0f);
            }
            yearContainer.addView(yearView, layoutParams);
            yearIndex += 1;
        }
        // Selects the newest year so the list opens filled. Nothing is selected when no year view
        // was added.
        if (yearContainer.getChildCount() > 0) {
            yearContainer.getChildAt(0).performClick();
        }

    }


    public void setOnCarTypeSelectedListener(OnCarTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the all button is wired to this handler; it reports an empty car id with the
        // generic label and closes the popup.
        if (v == allButton) {
            if (null != listener) {
                listener.onCarSelected("", "车款");
            }
            dismiss();
        }
    }

    public interface OnCarTypeSelectedListener {
        void onPopupDismiss();

        void onCarSelected(String carId, String carName);
    }

    public class CarInfoHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView detailText;

        public TextView referencePriceText;
        public TextView guidePriceText;

        public CarInfoHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bj_cartype_name);
            detailText = itemView.findViewById(R.id.bj_cartype_detail);
            referencePriceText = itemView.findViewById(R.id.bj_cartype_reference_price);
            guidePriceText = itemView.findViewById(R.id.bj_cartype_guide_price);
        }
    }

    public class CarTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public CarTitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.bj_car_group_title);
        }
    }

    /**
     * Flattens the groups into one list in which each group is a header row followed by its car
     * rows.
     */
    public class CarAdapter extends RecyclerView.Adapter {
        private List<Pair<String, List<CarSpecModel>>> groups = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                // 3 marks a header row; every other type, including 0 for a position with no item,
                // gets the car row layout.
                case 3:
                    View titleView = LayoutInflater.from(context).inflate(R.layout.bj_carinfo_introduce_list_group_title, parent, false);
                    holder = new CarTitleHolder(titleView);
                    break;
                default:
                    View childView = LayoutInflater.from(context).inflate(R.layout.bj_include_car_type_info_layout, parent, false);
                    holder = new CarInfoHolder(childView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Types come from getItemAt, so a car row is bound only when its item is a
            // CarSpecModel.
            int type = getItemViewType(position);
            switch (type) {
                case 3:
                    ((CarTitleHolder) holder).titleText.setText((String) getItemAt(position));
                    break;
                case 2:
                    if (holder instanceof CarInfoHolder) {
                        final CarInfoHolder itemHolder = (CarInfoHolder) holder;
                        final CarSpecModel info = (CarSpecModel) getItemAt(position);
                        // The name row reads the year with 款 plus the car name; the price rows
                        // show the guide price and the dealer minimum price text.
                        itemHolder.nameText.setText(String.format("%s款 %s", info.getMarket_attribute().getYear(), info.getCar_name()));
                        itemHolder.detailText.setText(String.format("%s马力 %s档%s", info.getHorse_power(), info.getGear_num(), info.getTrans_type()));
                        itemHolder.guidePriceText.setText(String.format("指导价 %s", info.getMarket_attribute().getOfficial_refer_price()));
                        itemHolder.referencePriceText.setText(info.getMarket_attribute().getDealer_price_min());
                        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != listener) {
                                    // Selection reports the car id and name and then dismisses,
                                    // which also triggers onPopupDismiss.
                                    listener.onCarSelected(info.getCar_id(), info.getCar_name());
                                }
                                dismiss();
                            }
                        });
                    }
                    break;
            }
        }


        @Override
        public int getItemCount() {
            // One row per header plus one per car; groups of 2 and 3 cars give 2 + 2 + 3 = 7 rows.
            int totalCount = groups.size();
            for (Pair<String, List<CarSpecModel>> item : groups) {
                totalCount += item.second.size();
            }
            return totalCount;
        }

        @Override
        public final int getItemViewType(int position) {
            int viewType = 0;
            Object data = getItemAt(position);
            if (data instanceof String) {
                viewType = 3;
            } else if (data instanceof CarSpecModel) {
                viewType = 2;
            }

            return viewType;
        }

        /**
         * Walks the groups and advances startIndex by each group's size plus its header. With
         * groups of 2 and 3 cars, index 3 is the second header. Index 4 passes the first group
         * (startIndex 3); in the second group startIndex becomes 7, the offset is 7 - 1 - 3 = 3,
         * and it returns car 4 - 3 - 1 = 0. Past the end it returns null.
         */
        private Object getItemAt(int index) {
            Object data = null;
            int startIndex = 0;
            for (Pair<String, List<CarSpecModel>> group : groups) {
                if (index == startIndex) {
                    data = group.first;
                    break;
                }
                startIndex += group.second.size() + 1;
                if (index < startIndex) {
                    int realCarDataPosition = startIndex - 1 - group.second.size();
                    data = group.second.get(index - realCarDataPosition - 1);
                    break;
                }
            }
            return data;
        }

        /**
         * A null argument is ignored and the current rows stay in place; otherwise the given
         * groups replace the stored ones and the list is redrawn.
         */
        private void setGroups(List<Pair<String, List<CarSpecModel>>> groups) {
            if (this.groups == null) {
                this.groups = new ArrayList<>();
            }
            if (groups != null) {
                this.groups.clear();
                this.groups.addAll(groups);
                notifyDataSetChanged();
            }
        }
    }
}
