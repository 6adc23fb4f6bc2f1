/*
 * Shows a vertical list of car series fetched by one request to BaojiaApi's getSerialMoreList.
 * Each row shows the car's name, image and price range, and a tap opens the car's link.
 * onCreateView inflates the layout, builds the RecyclerView with its adapter and divider, then
 * starts the request. The adapter must exist before the request returns, because the success
 * callback hands it the list. Both callbacks hide the progress bar; success replaces the adapter's
 * list only when it is non-empty, and failure shows a short toast.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.CarSummary;
import cn.branonex.baojia.ui.widget.DividerDecoration;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.widget.AutoScaleImageVIew;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.hosts.ApiManager;

import java.util.List;

public class FragmentNewCarDepreciateList extends Fragment {

    /**
     * Takes no arguments, because the request has no parameters to pass in.
     */
    public static Fragment newInstance() {
        return new FragmentNewCarDepreciateList();
    }

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root is not attached here and is returned as
        // it is.
        View contentView = inflater.inflate(R.layout.bj_simple_list_recyclerview, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading_view);
        // setupRecyclerView must run before loadData so that adapter is non-null by the time
        // onResponse calls setData.
        setupRecyclerView();
        loadData();
        return contentView;
    }

    private void loadData() {
        ApiManager.create(BaojiaApi.class).getSerialMoreList().enqueue(new Callback<CarListResponse>() {
            @Override
            public void onResponse(Call<CarListResponse> apiCall, Response<CarListResponse> apiCallResponse) {
                // getActivity() is null once the fragment is detached, so a late reply is dropped
                // without touching views.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                CarListResponse carListResponse = apiCallResponse.body();
                if (carListResponse != null) {
                    // A missing or empty list leaves the adapter unchanged, so the screen stays
                    // blank with the progress bar hidden and shows no message.
                    if (carListResponse.data != null && (carListResponse.data.list != null && carListResponse.data.list.size() != 0)) {
                        List<CarSummary> dataList = carListResponse.data.list;
                        adapter.setData(dataList);
                    }
                }
            }

            @Override
            public void onFailure(Call<CarListResponse> apiCall, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Failure only hides the spinner and shows a toast; the request is not repeated.
                Toast.makeText(getContext(), "网络异常，请重新尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private DepreciateAdapter adapter;

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DepreciateAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
    }

    private class DepreciateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Resolved when the adapter is constructed, which happens in setupRecyclerView during
         * onCreateView, so getActivity() is non-null at that point.
         */
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private List<CarSummary> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = inflater.inflate(R.layout.bj_row_car_new_list, parent, false);
            return new CarViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against binding before setData; getItemCount already reports 0 in that case.
            if (items == null || items.size() == 0) {
                return;
            }
            // Final so the click listener can read the car's link. The price text is min~max
            // followed by 万, so minPrice 10.5 and maxPrice 15 give 10.5~15万.
            final CarSummary car = items.get(position);
            ((CarViewHolder) holder).titleView.setText(car.carName);
            // A null or empty image URL skips the image request.
            if (!TextUtils.isEmpty(car.carImage)) {
                ImageRequest imageRequest = new ImageRequest.Builder()
                        .url(car.carImage)
                        .into(((CarViewHolder) holder).carImage)
                        .build();
                ImageLoader.display(getContext(), imageRequest);
            }
            ((CarViewHolder) holder).priceView.setText(
                    String.format("%s~%s万", car.minPrice, car.maxPrice));
            ((CarViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                // A new listener is set on every bind, so a recycled row always opens the link of
                // the car it currently shows.
                @Override
                public void onClick(View view) {
                    LinkOpener.openUrl(view.getContext(), car.link, null);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for both a null and an empty list.
            return items == null || items.size() == 0 ? 0 : items.size();
        }

        /**
         * Stores the caller's list reference itself and redraws every row.
         */
        public void setData(List<CarSummary> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        /**
         * Looks up the row views once, when the holder is created, so binding only sets their
         * contents.
         */
        private class CarViewHolder extends RecyclerView.ViewHolder {

            AutoScaleImageVIew carImage;
            TextView titleView;
            TextView priceView;
            TextView applyView;
            LinearLayout itemLayout;

            public CarViewHolder(View itemView) {
                super(itemView);
                carImage = (AutoScaleImageVIew) itemView.findViewById(R.id.car_img);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                applyView = (TextView) itemView.findViewById(R.id.tv_apply);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }

}
