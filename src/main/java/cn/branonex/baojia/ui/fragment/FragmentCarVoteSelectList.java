/*
 * Shows the stored comparison cars as a list where the user picks cars for a vote, then passes the
 * picks to a callback and closes the activity. onCreate reads comma-separated car ids from the
 * arguments and registers on the event bus. onCreateView inflates once, binds the views and loads
 * stored cars, preselecting the cars whose ids match or, when there are no ids, the first five.
 * The list footer opens a brand picker and sets isAddingCar, so a later CarSummary event adds that
 * car to the store, the adapter and the selection.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.adapter.CarCompareListAdapter;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.event.CarSummary;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.utils.view.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class FragmentCarVoteSelectList
        extends Fragment implements View.OnClickListener {


    private View rootView;
    /**
     * Set by a footer tap and cleared in onResume or after a car is added, so a CarSummary event
     * delivered after onResume is ignored.
     */
    private boolean isAddingCar = false;
    private View mainView;
    private View loadingView;
    private TextView startButton;
    private CarCompareListAdapter adapter;
    /**
     * Every row given to the adapter; loadData, item clicks and the duplicate check in
     * onEventCarSelected all read it.
     */
    private List<CarSpecModel> carList = new ArrayList<>();
    /**
     * The chosen subset in the order it was chosen; the toggle in onItemClick depends on
     * CarSpecModel equality for contains and remove.
     */
    private List<CarSpecModel> selectedList = new ArrayList<>();
    private CompareCarDao compareStore;
    /**
     * Stays null when the argument is missing or empty, which makes loadData preselect by position
     * instead.
     */
    private String[] carTypeIds;

    /**
     * The id may list several cars, e.g. "12,34" preselects the stored cars with ids 12 and 34.
     */
    public static Fragment newInstance(String carTypeId) {
        Fragment fragment = new FragmentCarVoteSelectList();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_car_type_id", carTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final String defaultCarTypeId = "-1";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the fragment receiving events
        // while the picker activity covers it.
        EventBus.getDefault().register(this);
        compareStore = new CompareCarDao(getContext());
        if (getArguments() != null) {
            String pts = getArguments().getString("extra_string_car_type_id");
            if (!TextUtils.isEmpty(pts)) {
                carTypeIds = pts.split(",");
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        isAddingCar = false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // The root view is cached so a repeated onCreateView reuses the bound views and does not
        // load the data again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_compare_list, null);
            setupToolbar();
            bindViews(new ViewFinder(rootView));
            loadData();
        }
        return rootView;
    }

    private void setupToolbar() {
        // Returns early when the fragment is detached, because the toolbar setup and the listener
        // need an activity.
        if(getContext() == null) {
            return;
        }
        ClToolbar toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("车型投票");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void bindViews(ViewFinder findById) {
        if(getContext() == null) {
            return;
        }
        mainView = findById.find(R.id.bj_car_compare_list_main_view);
        RecyclerView carList = (RecyclerView) findById.find(R.id.bj_car_compare_list);
        loadingView = findById.find(R.id.bj_loading_view);
        startButton = (TextView) findById.find(R.id.bj_car_compare_list_start);

        carList.setLayoutManager(new LinearLayoutManager(getContext()));
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_list_add_button, carList, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stops repeated taps from opening the picker more than once before the flag is
                // cleared.
                if (!isAddingCar) {
                    isAddingCar = true;

                    SelectCarBrandActivity.start(v.getContext());

                    EventTracker.logEventWithParam(getContext(), "604_duibi", "添加车型");
                }
            }
        });
        // The application context lets the adapter avoid holding the activity.
        adapter = new CarCompareListAdapter(getContext().getApplicationContext());
        adapter.setItemClickListener(itemListener);
        adapter.addFooter(footer);
        carList.setAdapter(adapter);
        startButton.setOnClickListener(this);

        loadingView.setVisibility(View.VISIBLE);
        findById.find(R.id.bj_car_compare_list_post_vote).setVisibility(View.GONE);
    }

    private void loadData() {
        // The first argument is the current list size as text, "0" on the first load; the result
        // may be null or empty.
        List<CarSpecModel> carList = compareStore.getCompareCars(this.carList.size() + "", defaultCarTypeId);
        if (carList != null && carList.size() != 0) {
            this.carList.addAll(carList);
            // With ids "7,9" and stored cars 7, 8, 9, cars 7 and 9 are flagged and selected. With
            // no ids and eight stored cars, indices 0 to 4 are selected, and the loop stops at
            // index 5, so the button reads "完成(5)".
            for (int i = 0; i < this.carList.size(); i++) {
                if (carTypeIds != null && carTypeIds.length > 0) {
                    for (String carId : carTypeIds) {
                        if (TextUtils.equals(carId, this.carList.get(i).getCar_id())) {
                            this.carList.get(i).setLocal_compare_select(true);
                            this.selectedList.add(this.carList.get(i));
                            break;
                        }
                    }
                } else {
                    if (i != 5) {
                        this.carList.get(i).setLocal_compare_select(true);
                        this.selectedList.add(this.carList.get(i));
                    } else {
                        break;
                    }
                }
            }
        }

        refreshStartButton();
        mainView.setVisibility(View.VISIBLE);
        adapter.setItems(this.carList);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Stores, shows and selects the car; the caller has already flagged it as selected.
     */
    private void addCar(CarSpecModel car) {
        compareStore.addCompareCar(car);
        adapter.addItem(car);
        selectedList.add(car);
        refreshStartButton();
    }

    /**
     * The count comes from selectedList, e.g. three picks give "完成(3)"; zero shows the plain
     * label.
     */
    private void refreshStartButton() {
        int selectCount = selectedList.size();
        if (selectCount != 0) {
            startButton.setText("完成(" + selectCount + ")");
        } else {
            startButton.setText("完成");
        }
    }

    /**
     * Builds one map with four keys per car, in list order, for the selection callback.
     */
    private List<Map<String, String>> buildCarMaps(List<CarSpecModel> carList) {
        List<Map<String, String>> maps = new ArrayList<>();
        for (CarSpecModel car : carList) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cartype_id", car.getCar_id());
            map.put("car_series_name", car.getSeriesName());
            map.put("cartype_name", car.getCar_name());
            map.put("car_series_logo", car.getSeriesLogo());
            maps.add(map);
        }
        return maps;
    }

    private CarCompareListAdapter.ItemActionListener itemListener = new CarCompareListAdapter.ItemActionListener() {
        @Override public void onItemClick(View v, int position) {
            // Only selectedList is toggled here; the model's local select flag keeps its value.
            CarSpecModel carModel = carList.get(position);
            if (selectedList.contains(carModel)) {
                selectedList.remove(carModel);
            } else {
                selectedList.add(carModel);
            }
            refreshStartButton();
        }

        @Override public void onItemLongClick(View v, int position) {

        }
    };

    @Override public void onDestroy() {
        super.onDestroy();
        carList = null;
        selectedList = null;
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onClick(View v) {
        if(getContext() == null) {
            return;
        }
        if (v.getId() == R.id.bj_car_compare_list_start) {
            // The callback runs only when a client is set, but the activity finishes in either
            // case.
            if(LinkOpener.courierClient != null) {
                LinkOpener.courierClient.selectCarsCallBack(buildCarMaps(selectedList));
            }
            getActivity().finish();
        }
    }

    @Subscribe public void onEventCarSelected(CarSummary event) {
        String carTypeId = event.carId;
        // Acts only on a pick that a footer tap started and that carries a non-empty id.
        if (!isAddingCar || TextUtils.isEmpty(carTypeId)) {
            return;
        }
        // For a car already in the list, a toast is shown and isAddingCar stays set, so a later
        // pick event can still add a car.
        for (CarSpecModel car : carList) {
            if (TextUtils.equals(carTypeId, car.getCar_id())) {
                // 已存在
                if(getContext() != null) {
                    ToastUtils.showToast(getContext().getApplicationContext(), "该车型已在对比列表中");
                }
                return;
            }
        }
        // The new model takes the event's name, logo and series fields, and starts selected and
        // not marked for deletion.
        CarSpecModel carModel = new CarSpecModel();
        carModel.setCar_id(carTypeId);
        carModel.setCar_name(event.carName);
        carModel.setSeriesLogo(event.logo);
        carModel.setSeriesName(event.seriesName);
        carModel.setLocal_compare_select(true);
        carModel.setLocal_delete_select(false);
        addCar(carModel);
        isAddingCar = false;
    }
}
