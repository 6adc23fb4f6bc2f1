/*
 * Screen for choosing cars by filters: it fetches the filter groups from the server, shows them in
 * a list through FindCarAdapter, and shows a running count of matches in a bar at the bottom.
 * Whenever the adapter reports a changed condition, or the toolbar reset item is pressed,
 * loadResultCount stores that condition as the current one, joins each multi-choice list into a
 * comma-separated string and requests the count. Tapping the count bar opens FindCarResultActivity
 * with the current condition. The same condition is written to the saved state bundle.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.model.FindCarContentModel;
import cn.branonex.baojia.model.FindCarListResponse;
import cn.branonex.baojia.model.SeriesSearchResponse;
import cn.branonex.baojia.ui.adapter.FindCarAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.stat.EventTracker;

import com.dratetia.support.hosts.ApiManager;

import java.util.Iterator;

public class FindCarActivity extends BaseActionBarActivity{

    private RecyclerView recyclerView;
    private PageAlertView alertView;
    private View loadingView;
    private FindCarAdapter adapter;
    private LinearLayout numberLayout;
    private ProgressBar progressBar;
    private TextView resultNumView;
    /**
     * Latest condition handed to loadResultCount; this is what the count bar passes to the result
     * screen.
     */
    private FindCarConditionModel condition;
    /**
     * Created once per activity instance and used by both the filter-config request and the count
     * request.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.condition = savedInstanceState.getParcelable(PARAM_CONDITION);
            savedInstanceState.remove(PARAM_CONDITION);
        }
        setContentView(R.layout.bj_activity_find_car);
        setTitle("条件选车");
        recyclerView = (RecyclerView) findViewById(R.id.bj_find_car_recycler_view);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        loadingView = findViewById(R.id.bj_loading_view);
        numberLayout = (LinearLayout) findViewById(R.id.bj_find_car_number_ll);
        progressBar = (ProgressBar) findViewById(R.id.loading_pb);
        resultNumView = (TextView) findViewById(R.id.bj_find_car_result_num_tv);
        // Clickability of the count bar is turned off while a count request is in flight and back
        // on when it finishes or fails.
        numberLayout.setClickable(true);
        // Adds a reset item with id 1 that always shows in the toolbar; the click listener below
        // matches it by that id.
        toolbar.getMenu().add(0, 1, 1, "重置").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reset clears the adapter's filters, builds a fresh condition with get_count set
                // to 1, gives it to the adapter, and requests a new count. Returning false leaves
                // the click reported as not consumed.
                if (item.getItemId() == 1) {
                    adapter.resetFilters();
                    condition = new FindCarConditionModel();
                    condition.setGet_count(1);
                    adapter.setCondition(condition);
                    loadResultCount(condition);
                }
                return false;
            }
        });
        // The adapter calls this when the user changes a filter; get_count is set to 1 on every
        // path that requests a count.
        conditionChangeListener = new OnConditionChangeListener() {
            @Override
            public void onConditionChanged(FindCarConditionModel condition) {
                condition.setGet_count(1);
                loadResultCount(condition);
            }
        };
        // needDown true scrolls to position 0, otherwise to the last item; for example, with 12
        // items it scrolls to position 11.
        scrollRequestListener = new OnScrollRequestListener() {
            @Override
            public void onScrollRequested(boolean needDown) {
                if (needDown) {
                    recyclerView.scrollToPosition(0);
                }else{
                    recyclerView.scrollToPosition(adapter.getItemCount()-1);
                }
            }
        };
        // The adapter must get its listeners and condition before it is attached to the
        // RecyclerView.
        condition = new FindCarConditionModel();
        adapter = new FindCarAdapter(this);
        adapter.setConditionListener(conditionChangeListener);
        adapter.setExpandListener(scrollRequestListener);
        adapter.setCondition(condition);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list can't move further down, and dy >
                // 0 means the user is scrolling downward. Both must hold, so a downward scroll
                // that reaches the end asks the adapter to expand.
                if (!recyclerView.canScrollVertically(1) && dy > 0) {
                    adapter.expand();
                }
            }
        });
        // Starts the config request; the count bar stays hidden until that request succeeds.
        loadCarList();
        numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The condition goes to the result screen as a Parcelable under "extra_type".
                if (condition != null) {
                    Intent intent = new Intent(FindCarActivity.this, FindCarResultActivity.class);
                    intent.putExtra("extra_type", condition);
                    startActivity(intent);
                }
            }
        });
        EventTracker.logEventWithParam(this, "600_bjdqicon", "选车神器");
    }

    /**
     * Hides the list and count bar and shows the loading view while the filter groups are fetched.
     * On success they are shown again and the first count is requested.
     */
    private void loadCarList(){
        recyclerView.setVisibility(View.GONE);
        numberLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        Call<FindCarListResponse> call = api.getQueryConfig();
        call.enqueue(new Callback<FindCarListResponse>() {
            @Override
            public void onResponse(Call<FindCarListResponse> call, Response<FindCarListResponse> response) {
                // The callback can arrive after the activity is gone, so it returns before
                // touching any view.
                if (isActivityDestroyed()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                FindCarListResponse carListResponse = response.body();
                // A null body, a code other than 1, or null or empty data all count as failure.
                // The alert is shown and the list and count bar stay hidden.
                if (carListResponse == null || carListResponse.getCode() != 1
                        || carListResponse.getData() == null || carListResponse.getData().size() <= 0) {
                    alertView.showAlert("获取数据失败", R.drawable.bj_widget_tips_dialog_fail_icon);
                    return;
                }

                adapter.setGroups(carListResponse.getData());
                numberLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                alertView.hide();
                // The first count uses a new, empty condition with get_count 1; loadResultCount
                // makes it the current condition.
                FindCarConditionModel condition = new FindCarConditionModel();
                condition.setGet_count(1);
                loadResultCount(condition);
            }

            @Override
            public void onFailure(Call<FindCarListResponse> call, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Assigned in onCreate and passed to the adapter as its expand listener.
     */
    private FindCarActivity.OnScrollRequestListener scrollRequestListener;

    public interface OnScrollRequestListener {
        /**
         * 要求滚动到顶部或底部
         * @param needDown 为 true 时滚动到顶部，否则滚动到底部
         */
        void onScrollRequested(boolean needDown);
    }

    /**
     * Assigned in onCreate and passed to the adapter; invoked with the condition after the user
     * changes a filter.
     */
    private FindCarActivity.OnConditionChangeListener conditionChangeListener;

    /**
     * Lets the adapter hand the edited condition back to the activity, which then requests a new
     * count.
     */
    public interface OnConditionChangeListener {
        void onConditionChanged(FindCarConditionModel condition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current condition under PARAM_CONDITION so onCreate can read it back from the
        // bundle.
        outState.putParcelable(PARAM_CONDITION, condition);
    }

    private static final String PARAM_CONDITION = "condition";

    /**
     * A null condition returns before any view changes. Otherwise the spinner and a searching text
     * appear, the bar stops taking taps, and the condition becomes the current one. The eight list
     * filters are then serialized and sent along with price, paging, price order and get_count.
     */
    private void loadResultCount(FindCarConditionModel condition) {
        if (condition == null)
            return;
        progressBar.setVisibility(View.VISIBLE);
        resultNumView.setText(R.string.bj_find_car_finding);
        numberLayout.setClickable(false);
        this.condition = condition;
        // Each list is joined with commas by adding a trailing comma only when another element
        // follows. Values a, b and c give "a,b,c", a single value gives just that value, and an
        // empty list gives "". The same pattern repeats for the seven lists that follow.
        Iterator<FindCarContentModel> iteratorModel = condition.getModel_level().iterator();
        StringBuilder stringBuilderModel = new StringBuilder();
        while (iteratorModel.hasNext()) {
            FindCarContentModel element = iteratorModel.next();
            if (iteratorModel.hasNext()) {
                stringBuilderModel.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderModel.append(element.getVal());
            }
        }
        String modelLevel = stringBuilderModel.toString();
        Iterator<FindCarContentModel> iteratorCountry = condition.getCountry().iterator();
        StringBuilder stringBuilderCountry = new StringBuilder();
        while (iteratorCountry.hasNext()) {
            FindCarContentModel element = iteratorCountry.next();
            if (iteratorCountry.hasNext()) {
                stringBuilderCountry.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderCountry.append(element.getVal());
            }
        }
        String country = stringBuilderCountry.toString();
        Iterator<FindCarContentModel> iteratorConstruct = condition.getConstruct().iterator();
        StringBuilder stringBuilderConstruct = new StringBuilder();
        while (iteratorConstruct.hasNext()) {
            FindCarContentModel element = iteratorConstruct.next();
            if (iteratorConstruct.hasNext()) {
                stringBuilderConstruct.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderConstruct.append(element.getVal());
            }
        }
        String construct = stringBuilderConstruct.toString();
        Iterator<FindCarContentModel> iteratorConfig = condition.getConfig().iterator();
        StringBuilder stringBuilderConfig = new StringBuilder();
        while (iteratorConfig.hasNext()) {
            FindCarContentModel element = iteratorConfig.next();
            if (iteratorConfig.hasNext()) {
                stringBuilderConfig.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderConfig.append(element.getVal());
            }
        }
        String config = stringBuilderConfig.toString();
        Iterator<FindCarContentModel> iteratorExhaust = condition.getExhaust().iterator();
        StringBuilder stringBuilderExhaust = new StringBuilder();
        while (iteratorExhaust.hasNext()) {
            FindCarContentModel element = iteratorExhaust.next();
            if (iteratorExhaust.hasNext()) {
                stringBuilderExhaust.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderExhaust.append(element.getVal());
            }
        }
        String exhaust = stringBuilderExhaust.toString();
        Iterator<FindCarContentModel> iteratorFuelType = condition.getFuel_type().iterator();
        StringBuilder stringBuilderFuelType = new StringBuilder();
        while (iteratorFuelType.hasNext()) {
            FindCarContentModel element = iteratorFuelType.next();
            if (iteratorFuelType.hasNext()) {
                stringBuilderFuelType.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderFuelType.append(element.getVal());
            }
        }
        String fuelType = stringBuilderFuelType.toString();
        Iterator<FindCarContentModel> iteratorDriveType = condition.getDrive_type().iterator();
        StringBuilder stringBuilderDriveType = new StringBuilder();
        while (iteratorDriveType.hasNext()) {
            FindCarContentModel element = iteratorDriveType.next();
            if (iteratorDriveType.hasNext()) {
                stringBuilderDriveType.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderDriveType.append(element.getVal());
            }
        }
        String driveType = stringBuilderDriveType.toString();
        Iterator<FindCarContentModel> iteratorTransmissionType = condition.getTransmission_type().iterator();
        StringBuilder stringBuilderTransmissionType = new StringBuilder();
        while (iteratorTransmissionType.hasNext()) {
            FindCarContentModel element = iteratorTransmissionType.next();
            if (iteratorTransmissionType.hasNext()) {
                stringBuilderTransmissionType.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderTransmissionType.append(element.getVal());
            }
        }
        String transmissionType = stringBuilderTransmissionType.toString();
        Iterator<FindCarContentModel> iteratorSeatNum = condition.getSeat_num().iterator();
        StringBuilder stringBuilderSeatNum = new StringBuilder();
        while (iteratorSeatNum.hasNext()) {
            FindCarContentModel element = iteratorSeatNum.next();
            if (iteratorSeatNum.hasNext()) {
                stringBuilderSeatNum.append(String.format("%s,", element.getVal()));
            } else {
                stringBuilderSeatNum.append(element.getVal());
            }
        }
        String seatNum = stringBuilderSeatNum.toString();
        // The arguments are price, the eight joined strings in order, page, page size, price order
        // and get_count, as the chooseCar parameters expect.
        Call<SeriesSearchResponse> call = api.chooseCar(condition.getPrice(), modelLevel, country,
                construct, config, exhaust, fuelType, driveType, transmissionType, seatNum, condition.getPage(),
                condition.getPage_size(), condition.getPrice_order(), condition.getGet_count());
        call.enqueue(new Callback<SeriesSearchResponse>() {
            @Override
            public void onResponse(Call<SeriesSearchResponse> call, Response<SeriesSearchResponse> response) {
                if (isActivityDestroyed()) {
                    return;
                }
                // The spinner is hidden and the bar re-enabled before the body is checked, so
                // every response path leaves the bar tappable.
                progressBar.setVisibility(View.GONE);
                numberLayout.setClickable(true);
                SeriesSearchResponse searchResponse = response.body();
                // Code 1 with data shows totalspeccount in the count format, and code 1 with null
                // data shows 0. Any other code, or a null body, shows the failure text.
                if (searchResponse != null) {
                    if (searchResponse.getCode() == 1 && searchResponse.getData() != null) {
                        resultNumView.setText(getString(R.string.bj_find_car_number, searchResponse.getData().getTotalspeccount()));
                    } else if (searchResponse.getCode() == 1 && searchResponse.getData() == null) {
                        resultNumView.setText(getString(R.string.bj_find_car_number, 0));
                    } else {
                        resultNumView.setText("获取数据失败，请点击重试");
                    }
                } else {
                    resultNumView.setText("获取数据失败，请点击重试");
                }
            }

            @Override
            public void onFailure(Call<SeriesSearchResponse> call, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                numberLayout.setClickable(true);
                resultNumView.setText("网络异常，请点击重试");
            }
        });
    }
}
