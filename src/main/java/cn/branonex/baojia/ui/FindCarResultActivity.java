/*
 * Pages through the series that BaojiaApi.chooseCar finds for a FindCarConditionModel, adding them
 * to a list that the adapter reads directly. loadPage is the only path to the server: onCreate
 * calls it once, and the scroll listener calls it whenever a downward scroll reaches the bottom.
 * The loading and noMore flags let only one request run at a time and stop requests after the last
 * page. Each good page is added, the condition's page moves on by one, and noMore is set from
 * rowcount. An alert shows only while the list is empty, so a failed later page keeps the rows
 * already shown.
 */
package cn.branonex.baojia.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.model.FindCarContentModel;
import cn.branonex.baojia.model.FindCarResultSeriesModel;
import cn.branonex.baojia.model.SeriesSearchResponse;
import cn.branonex.baojia.utils.ImageLoader;

import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The series matching the condition FindCarActivity hands over under "extra_type", a page at a
 * time as the list reaches its end; a tap opens the series.
 */
public class FindCarResultActivity extends BaseActionBarActivity {

    /**
     * Written only in the request callbacks (main thread) by appending; SeriesAdapter reads
     * positions straight from it, so it must change only together with a notify call.
     */
    private final List<FindCarResultSeriesModel> series = new ArrayList<>();
    private final SeriesAdapter adapter = new SeriesAdapter();
    private PageAlertView alertView;
    private FindCarConditionModel condition;
    /**
     * loading blocks overlapping requests from repeated scroll events; noMore is never cleared, so
     * once the last page arrives paging stops for this screen.
     */
    private boolean loading;
    private boolean noMore;
    BaojiaApi api = ApiManager.create(BaojiaApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_find_car_result);
        setTitle("选车结果");
        // With no extra, an empty condition is used, so the getters below are never called on
        // null.
        condition = getIntent().getParcelableExtra("extra_type");
        if (condition == null) {
            condition = new FindCarConditionModel();
        }
        // The count request sent get_count 1; the list asks for the series themselves.
        condition.setGet_count(0);
        // Paging starts at page 1; loadPage moves it forward only after a page arrives, so a
        // failed page is asked for again on the next scroll.
        condition.setPage(1);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bj_find_car_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 means the user scrolls down, and canScrollVertically(1) false means the
                // list is at its bottom; this fires many times during one fling, and the loading
                // flag absorbs the repeats.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    /**
     * Joins the options' vals with commas in list order; for example, vals "3" and "5" give "3,5".
     */
    private static String join(List<FindCarContentModel> list) {
        StringBuilder out = new StringBuilder();
        for (FindCarContentModel model : list) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(model.getVal());
        }
        return out.toString();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // The page is read before the call, so the success handler sets page + 1 from the page
        // actually requested.
        final int page = condition.getPage();
        api.chooseCar(condition.getPrice(), join(condition.getModel_level()), join(condition.getCountry()),
                join(condition.getConstruct()), join(condition.getConfig()), join(condition.getExhaust()),
                join(condition.getFuel_type()), join(condition.getDrive_type()), join(condition.getTransmission_type()),
                join(condition.getSeat_num()), page, condition.getPage_size(), condition.getPrice_order(),
                condition.getGet_count()).enqueue(new Callback<SeriesSearchResponse>() {
            @Override
            public void onResponse(Call<SeriesSearchResponse> call, Response<SeriesSearchResponse> response) {
                // After the screen is gone, the callback touches no view or list.
                if (isActivityDestroyed()) {
                    return;
                }
                loading = false;
                SeriesSearchResponse body = response.body();
                // Only code 1 with data counts as a page; otherwise loading is cleared but page
                // stays the same, and the alert appears only if nothing is shown yet.
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    if (series.isEmpty()) {
                        alertView.showAlert("获取数据失败", R.drawable.bj_icon_network_error);
                    }
                    return;
                }
                List<FindCarResultSeriesModel> items = body.getData().getSeriesitems();
                // An empty page ends paging even if rowcount claimed more.
                if (items == null || items.isEmpty()) {
                    noMore = true;
                    if (series.isEmpty()) {
                        alertView.showAlert("没有相关车", R.drawable.bj_alert_history);
                    }
                    return;
                }
                alertView.hide();
                series.addAll(items);
                adapter.notifyDataSetChanged();
                // For example, rowcount 25 with pages of 10: after the third page the list holds
                // 25, so noMore becomes true and no fourth request is sent.
                noMore = series.size() >= body.getData().getRowcount();
                condition.setPage(page + 1);
            }

            @Override
            public void onFailure(Call<SeriesSearchResponse> call, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                loading = false;
                if (series.isEmpty()) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    private class SeriesAdapter extends RecyclerView.Adapter<SeriesHolder> {
        @Override
        public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_row_find_car_result_series, parent, false));
        }

        @Override
        public void onBindViewHolder(SeriesHolder holder, int position) {
            // The position at bind time is kept and sent to the series screen as a string.
            final FindCarResultSeriesModel model = series.get(position);
            final int index = position;
            ImageLoader.display(holder.image, model.getImageurl());
            holder.name.setText(model.getShowname());
            holder.price.setText(model.getDealerprice());
            holder.count.setText(getString(R.string.bj_find_car_number, model.getCarnum()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the series screen with its name and id, the row position, the source
                    // "findCar" and a new CarBrandInfo.
                    CarInfoMainActivity.start(FindCarResultActivity.this, model.getShowname(), model.getSerialid(),
                            String.valueOf(index), "findCar", new CarBrandInfo());
                }
            });
        }

        @Override
        public int getItemCount() {
            return series.size();
        }
    }

    private static class SeriesHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;
        final TextView count;

        SeriesHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
