/*
 * Turns a car series' detail and a paged list of comparison series into the flat row list a
 * multi-type adapter shows, published through one MediatorLiveData. loadData sets two parameter
 * LiveDatas; each is switch-mapped to a repository request, and each result reaches an observer
 * that updates fields and calls buildItems. parseCarTypes turns the detail into year tabs and, per
 * year, spec groups keyed by displacement and power. buildItems then reads that state, the chosen
 * year and the latest comparison page. Requests run only while getItemsLiveData has an active
 * observer, since a MediatorLiveData observes its sources only then.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import cn.branonex.baojia.repository.BaojiaRepository;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.event.PositionEventBuilder;
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarIntroHeaderViewProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeBlankProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.CarTypeViewProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.ClassifyViewProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareCarTypeViewProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.CompareTitleViewProvider;
import cn.branonex.baojia.ui.fragment.carIntro.provider.DisplaceTitleViewProvider;

import com.dratetia.libraries.clui.multitype.Items;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class CarIntroViewModel extends AndroidViewModel {
    private final BaojiaRepository carApi = new BaojiaRepository();
    /**
     * One instance reused across rebuilds: buildItems clears and refills it and posts it again, so
     * an observer holding it sees its contents replaced.
     */
    private final Items items = new Items();
    private final MediatorLiveData<Items> resultLiveData = new MediatorLiveData<>();
    private final MutableLiveData<Pair<String, String>> carParamLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, String>> compareParamLiveData = new MutableLiveData<>();
    /**
     * Year tabs, "全部" first and then years newest first, rebuilt by parseCarTypes.
     */
    private ArrayList<String> yearList = new ArrayList<>();
    /**
     * Price band 1 to 10 from getPriceLevel for the first spec with a usable price, or -1 when
     * there is none.
     */
    private int priceLevel = -1;
    /**
     * Next comparison page to request. It is read when the request is made, advanced after each
     * non-empty page, and reset to 1 by loadData or by an empty page.
     */
    private int page = 1;
    /**
     * Maps each year tab to its ordered (group title, specs) pairs; a year with no matching spec
     * gets no key.
     */
    private final HashMap<String, List<Pair<String, List<CarSpecModel>>>> yearCarTypes = new HashMap<>();
    /**
     * First non-empty car id in price order, set once per parse and posted on the event bus.
     */
    private String firstCarId;

    public CarIntroViewModel(Application application) {
        super(application);

        // Each new (serial id, city id) pair starts a fresh detail request; switchMap drops the
        // previous request's LiveData, so only the latest pair's result reaches the observer.
        resultLiveData.addSource(Transformations.switchMap((LiveData) carParamLiveData, new Function<Pair<String, String>, LiveData<CarMainData>>() {
            @Override
            public final LiveData<CarMainData> apply(Pair<String, String> input) {
                return carApi.fetchDetail(input.getFirst(), input.getSecond(), "");
            }
        }), new Observer<CarMainData>() {

            @Override
            public void onChanged(CarMainData data) {
                // A null response keeps the previous carInfo, so the rebuild shows the last loaded
                // series, or publishes null if none was ever loaded.
                if (data != null) {
                    carInfo = data;
                    CarSeries series = data.getData();
                    if (series != null) {
                        parseCarTypes(series);
                    }
                }
                buildItems();
            }

        });

        // The page is read when the pair is set, so loadCompare with the same ids fetches the page
        // after the last non-empty one.
        resultLiveData.addSource(Transformations.switchMap((LiveData) compareParamLiveData, new Function<Pair<String, String>, LiveData<ApiResponse<List<CarSeries>>>>() {
            @Override
            public final LiveData<ApiResponse<List<CarSeries>>> apply(Pair<String, String> input) {
                return carApi.fetchList(input.getFirst(), input.getSecond(), page);
            }
        }), new Observer<ApiResponse<List<CarSeries>>>() {

            @Override
            public void onChanged(ApiResponse<List<CarSeries>> apiResponse) {
                if (apiResponse != null) {
                    //noinspection ConstantConditions
                    if (apiResponse.data == null || apiResponse.data.isEmpty()) {
                        // An empty page restarts paging and leaves compareData holding the
                        // previous page.
                        page = 1;
                    } else {
                        // Only the latest non-empty page is kept; its series replace the earlier
                        // ones in the rows.
                        compareData = apiResponse;
                        page++;
                    }
                }

                // Without detail there is no header to attach comparisons to; the stored page
                // appears once the detail observer rebuilds.
                if (carInfo != null) {
                    buildItems();
                }
            }

        });
    }

    public final LiveData<Items> getItemsLiveData() {
        return this.resultLiveData;
    }

    private CarMainData carInfo;

    public final CarMainData getCarInfo() {
        return carInfo;
    }

    /**
     * Rows come in a fixed order: header, year tabs, then for the selected year each group title
     * followed by its specs, then the comparison title and one row per compared series.
     */
    private void buildItems() {
        items.clear();

        if (carInfo != null && carInfo.getData() != null) {
            final CarSeries series = carInfo.getData();
            items.add(new CarIntroHeaderViewProvider.CarIntroModel(series));

            if (yearList.size() > 0) {
                items.add(new ClassifyViewProvider.YearListModel(yearList));
                // With no selection, or one this series lacks, the first year, which is "全部", is chosen.
                if (TextUtils.isEmpty(selectedYear) || !yearList.contains(selectedYear)) {
                    selectedYear = yearList.get(0);
                }
                // The key is absent when no group matched this year, and then no spec rows are
                // added.
                List<Pair<String, List<CarSpecModel>>> typeInfo = yearCarTypes.get(selectedYear);
                if (typeInfo != null) {
                    for (int i = 0, size = typeInfo.size(); i < size; ++i) {
                        items.add(new DisplaceTitleViewProvider.TitleModel(typeInfo.get(i).getFirst()));
                        List<CarSpecModel> carType = typeInfo.get(i).getSecond();
                        for (int j = 0, carTypeSize = carType.size(); j < carTypeSize; ++j) {
                            items.add(new CarTypeViewProvider.CarTypeItem(carType.get(j), series.getBottomEntranceTitle(), series.BottomEntranceJump));
                            // A blank spacer goes between the specs of a group but not after the
                            // last, so three specs give spec, blank, spec, blank, spec.
                            if (j != carType.size() - 1) {
                                items.add(new CarTypeBlankProvider.BlankItem());
                            }
                        }
                    }
                }
            }

            // The comparison section is added whenever a page has been kept, even if the year
            // section is empty.
            if (compareData != null && compareData.data != null) {
                final List<CarSeries> data = compareData.data;
                items.add(new CompareTitleViewProvider.TitleItem());
                for (int i = 0; i < data.size(); i++) {
                    CarSeries dataItem = data.get(i);
                    items.add(new CompareCarTypeViewProvider.CarSeriesItem(dataItem));
                }
            }
            resultLiveData.setValue(items);
        } else {
            // With no series data, observers receive null rather than an empty list.
            resultLiveData.setValue(null);
        }
    }

    /**
     * Resets paging so the comparison list restarts at page 1, then triggers both requests; their
     * results may arrive in either order.
     */
    public final void loadData(String serialId, String cityId) {
        page = 1;
        carParamLiveData.setValue(new Pair<>(serialId, cityId));
        compareParamLiveData.setValue(new Pair<>(serialId, cityId));
    }

    /**
     * Fetches the next comparison page for the given ids without reloading the detail.
     */
    public final void loadCompare(String serialId, String cityId) {
        compareParamLiveData.setValue(new Pair<>(serialId, cityId));
    }

    private String selectedYear;

    /**
     * Makes no request; the rebuild uses the groups from the last parse.
     */
    public final void selectYear(String year) {
        selectedYear = year;
        buildItems();
    }

    private ApiResponse<List<CarSeries>> compareData;

    /**
     * All earlier results are cleared first, so a reload doesn't mix series.
     */
    private void parseCarTypes(CarSeries data) {
        yearList.clear();
        yearCarTypes.clear();
        priceLevel = -1;
        firstCarId = null;
        final List<CarSpecModel> typeList = data.getList();
        // Sorts by official reference price, ascending, which needs every spec to have a market
        // attribute with a numeric price, since the comparator parses it unguarded. Later passes
        // keep this order, so cheaper specs are listed first within each group.
        if (typeList.size() > 1) CollectionsKt.sortWith(typeList, new ReferPriceComparator<>());

        ArrayList<Pair<Float, Float>> pairs = new ArrayList<>();

        for (CarSpecModel typeModel : typeList) {
            // Only specs with a market attribute contribute a year, and duplicates are skipped.
            if (typeModel.getMarket_attribute() != null && !yearList.contains(typeModel.getMarket_attribute().getYear())) {
                yearList.add(typeModel.getMarket_attribute().getYear());
            }

            // The level comes from the first spec, in price order, whose price parses; a failed
            // parse or a level of -1 lets the next spec try.
            if (priceLevel == -1 && typeModel.getMarket_attribute() != null) {
                //价格换算
                String price = !TextUtils.isEmpty(typeModel.getMarket_attribute().getDealer_price_min()) ? typeModel.getMarket_attribute().getDealer_price_min() : typeModel.getMarket_attribute().getOfficial_refer_price();
                if (!TextUtils.isEmpty(price)) {
                    String priceValue = StringsKt.replace(price, "万", "", false);

                    try {
                        // Example: "12.6万" becomes "12.6", rounds to 13 and maps to level 5.
                        int value = Math.round(Float.parseFloat(priceValue));
                        priceLevel = getPriceLevel(value);
                    } catch (Exception ignore) {
                    }
                }
            }

            // Once a non-empty id is stored this check fails, so the event is posted at most once
            // per parse.
            if (TextUtils.isEmpty(firstCarId)) {
                firstCarId = typeModel.getCar_id();
                if (!TextUtils.isEmpty(firstCarId)) {
                    PositionEventBuilder builder = new PositionEventBuilder();
                    EventBus.getDefault().post(builder.setType(14300)
                            .setData(firstCarId));
                }
            }
        }

        // Years sort newest first, then "全部" goes in front: {"2019","2020"} becomes
        // ["全部","2020","2019"].
        Collections.sort(yearList, YearStringComparator.INSTANCE);

        yearList.add(0, "全部");

        // 将车型按年份、排量功率进行分组

        for (CarSpecModel typeModel : typeList) {
            Pair<Float, Float> pair;
            // Fuel specs, those with a displacement string, key on (displacement, max power);
            // electric ones key on (0, peak power), so electric specs with equal peak power share
            // one group.
            if (!TextUtils.isEmpty(typeModel.getExhaust_str())) {
                // 燃油车型取排量和功率
                pair = new Pair<>(typeModel.getExhaust(), typeModel.getMax_power());
            } else {
//                电动车型取峰值功率
                pair = new Pair<>(0.0f, typeModel.getPeak_power());
            }
            // Pair equality removes duplicate keys.
            if (!pairs.contains(pair)) pairs.add(pair);
        }
        // Groups are ordered by displacement, then power, so electric groups with displacement 0
        // come before fuel groups with a positive displacement.
        CollectionsKt.sortWith((List) pairs, ExhaustPowerComparator.INSTANCE);

        for (String yearString : yearList) {
            // 遍历每一种功率结果分别对应year车型列表
            ArrayList<Pair<String, List<CarSpecModel>>> listArray = new ArrayList<>();
            for (Pair<Float, Float> pair : pairs) {
                String title = "";
                ArrayList<CarSpecModel> models = new ArrayList<>();

                for (CarSpecModel typeModel : typeList) {
                    // The series' alias name, id and picture are copied onto each spec so its row
                    // can show them.
                    typeModel.setSeriesName(data.getAliasName());
                    typeModel.setSeriesId(data.getSerialID());
                    typeModel.setSeriesLogo(data.getPicture());
                    // The "全部" tab matches on displacement and power only, with either max or peak
                    // power accepted; other tabs also require the spec's year to equal the tab.
                    if (TextUtils.equals(yearString, "全部")) {
                        // 全部里判断排量和峰值功率
                        if (typeModel.getExhaust() == pair.getFirst()
                                && (typeModel.getMax_power() == pair.getSecond()
                                || typeModel.getPeak_power() == pair.getSecond())) {
                            if (pair.getFirst() != 0f) {
                                // The title comes from the last matching spec: displacement
                                // string, max power string and add_press_type for fuel, or 电动车
                                // plus peak power for electric.
                                title = String.format("%s/%s %s",
                                        typeModel.getExhaust_str(),
                                        typeModel.getMax_power_str(),
                                        typeModel.getAdd_press_type());
                            } else {
                                title = String.format("电动车/%s",
                                        typeModel.getPeak_power_str());
                            }
                            models.add(typeModel);
                        }
                    } else {
                        // 年份分类里判断年份,排量,峰值功率
                        if (typeModel.getMarket_attribute() != null
                                && TextUtils.equals(typeModel.getMarket_attribute().getYear(), yearString)
                                && typeModel.getExhaust() == pair.getFirst()
                                && (typeModel.getMax_power() == pair.getSecond()
                                || typeModel.getPeak_power() == pair.getSecond())) {
                            if (pair.getFirst() != 0f) {
                                title = String.format("%s/%s %s",
                                        typeModel.getExhaust_str(),
                                        typeModel.getMax_power_str(),
                                        typeModel.getAdd_press_type());
                            } else {
                                title = String.format("电动车/%s",
                                        typeModel.getPeak_power_str());
                            }
                            models.add(typeModel);
                        }
                    }
                }

                if (models.size() != 0) {
                    try {
                        // Sorts the group by year, newest first; a year that cannot be parsed
                        // throws, which is swallowed so the group is still added.
                        if (models.size() > 1) {
                            CollectionsKt.sortWith(models, new YearComparator<>());
                        }
                    } catch (Exception ignore) {
                    }

                    listArray.add(new Pair<>(title, models));
                }
            }

            if (listArray.size() > 0) {
                this.yearCarTypes.put(yearString, listArray);
            }
        }
    }

    /**
     * 依据车型最低售价返回对应车款分类级别.
     *
     * @param price price是以万为单位的数字
     */
    private int getPriceLevel(int price) {
        // Bands include their upper bound: 3 gives 1, 4 gives 2, 10 gives 4, 11 gives 5, 100 gives
        // 9 and 101 gives 10; zero or a negative price gives -1.
        if (price <= 3 && price > 0) {
            return 1;
        } else if (price <= 5 && price > 3) {
            return 2;
        } else if (price <= 8 && price > 5) {
            return 3;
        } else if (price <= 10 && price > 8) {
            return 4;
        } else if (price <= 15 && price > 10) {
            return 5;
        } else if (price <= 20 && price > 15) {
            return 6;
        } else if (price <= 30 && price > 20) {
            return 7;
        } else if (price <= 50 && price > 30) {
            return 8;
        } else if (price <= 100 && price > 50) {
            return 9;
        } else if (price > 100) {
            return 10;
        } else {
            return -1;
        }
    }
}
