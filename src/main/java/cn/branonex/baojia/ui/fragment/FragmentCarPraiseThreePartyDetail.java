/*
 * Shows one car review by id: it fetches the review with a Retrofit call, fills four header views
 * (owner and rating chart, car facts, advantages, disadvantages) and feeds the score items that
 * have detail text to a RecyclerView adapter placed after those headers. onCreateView runs
 * initToolbar, initViews and getData once per inflated root. initViews must build the headers
 * before the adapter receives them. The response callback first splits score items into the two
 * shared lists, then binds the headers. A catalog button opens a title popup, and choosing a title
 * scrolls the list to the matching position.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.praise.ReviewDetail;
import cn.branonex.baojia.model.praise.ReviewDetailResponse;
import cn.branonex.baojia.model.praise.ScoreDetail;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseThreePartyDetailAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.ScoreChartView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarPraiseDetailTitle;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentCarPraiseThreePartyDetail extends Fragment implements View.OnClickListener {

    /**
     * Built when the fragment object is constructed and used only by getData for the detail
     * request.
     */
    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);

    /**
     * Read from the "extra_type" argument; newInstance never puts that key, so getInt returns 0
     * and initViews hides the toolbar.
     */
    private int type;
    private String praiseId;

    private View rootView;
    private ClToolbar toolbar;
    private PageAlertView alertView;
    private View loadingView;
    private ImageView catalogButton;
    private PopupWindowCarPraiseDetailTitle titlePopup;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CarPraiseThreePartyDetailAdapter adapter;

    private View headView1, headView2, headView3, headView4;
    private RoundedImageView ownerAvatar;
    private RatingBar ownerRating;
    private RichTextView ownerNick;
    private TextView ownerScore, ownerPostTime;
    private TextView ownerCarName, ownerCarPrice, ownerBuyTime, ownerFuelConsumption,
            ownerTravelDistance, ownerCarFrom;
    private RichTextView advantageView, disadvantageView;

    // set when a jump target lies below the visible range; finished once scrolling stops
    private boolean scrollPending = false;
    /**
     * Adapter position last requested through the popup; the scroll listener reads it to finish a
     * jump that had to scroll down first.
     */
    private int targetPosition = 0;

    /**
     * Items whose score is not -1, in server order; bindDetail turns them into the chart's name
     * and score arrays.
     */
    private List<ScoreDetail> ratingItems = new ArrayList<>();
    /**
     * Items with non-empty detail text. This same instance is handed to the adapter, and
     * filterItems refills it in place before notifyDataSetChanged.
     */
    private List<ScoreDetail> detailItems = new ArrayList<>();

    public static FragmentCarPraiseThreePartyDetail newInstance(String praiseId) {

        FragmentCarPraiseThreePartyDetail fragment = new FragmentCarPraiseThreePartyDetail();
        Bundle args = new Bundle();
        args.putString("extra_string_car_praise_id", praiseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, praiseId stays null and type stays 0.
        if (getArguments() != null) {
            type = getArguments().getInt("extra_type");
            praiseId = getArguments().getString("extra_string_car_praise_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept across view re-creation, so returning to this fragment reuses the bound
        // views and does not request the review again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_three_party_detail, null);
            initToolbar();
            initViews();
            getData();
        }
        return rootView;
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("口碑详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        // With no context, the views stay null; getData also returns early in that state, so
        // nothing touches them.
        if (getContext() == null) {
            return;
        }
        // Headers have to exist before addHeaders, which is given them a few lines below.
        initHeadViews();
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_detail_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CarPraiseThreePartyDetailAdapter(getContext(), detailItems);
        adapter.addHeaders(headView1, headView2, headView3, headView4);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second stage of a downward jump. For example, with target 12 and first visible
                // item 10 once scrolling settles, n is 2. Scrolling by child 2's top then brings
                // the target row to the top edge.
                if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollPending = false;
                    int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    // The target may still be outside the laid-out children (for example if the
                    // list cannot scroll further), and then no correction is made.
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        recyclerView.smoothScrollBy(0, recyclerView.getChildAt(n).getTop());
                    }
                }
            }
        });
        catalogButton = (ImageView) rootView.findViewById(R.id.bj_car_praise_detail_cata_btn);
        catalogButton.setOnClickListener(this);

        if (titlePopup == null) {
            titlePopup = new PopupWindowCarPraiseDetailTitle(getContext());
            titlePopup.setLeftMargin(90);
            titlePopup.setOnItemClickListener(new PopupWindowCarPraiseDetailTitle.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The popup index is used directly as the list position. Its titles are four
                    // header labels followed by one per detail item, the same order as the four
                    // headers added above followed by detailItems.
                    scrollToPosition(position);
                }
            });
        }
        if (type == 0) {
            // Type 0 hides the toolbar; every other value shows it.
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks a scroll strategy from where the target lies relative to the visible rows. For a row
     * at or above the first visible row, it scrolls straight to it. For a visible row, it scrolls
     * by that child's top offset. For a row below the visible range, it scrolls until the row
     * appears and sets scrollPending so the listener can align it afterwards.
     */
    private void scrollToPosition(int position) {
        targetPosition = position;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (position <= firstPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            // The child index is the position minus the first visible position. For example, first
            // 3 and target 5 give child 2.
            int top = recyclerView.getChildAt(position - firstPosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollPending = true;
        }
    }

    private void initHeadViews() {
        if (getContext() == null) {
            return;
        }
        // The headers are inflated without a parent, and the adapter later places them in the
        // list.
        headView1 = View.inflate(getContext(), R.layout.bj_car_praise_detail_head1, null);
        headView2 = View.inflate(getContext(), R.layout.bj_car_praise_detail_head2, null);
        headView3 = View.inflate(getContext(), R.layout.bj_car_praise_detail_head3, null);
        headView4 = View.inflate(getContext(), R.layout.bj_car_praise_detail_head4, null);

        //head1
        ownerAvatar = (RoundedImageView) headView1.findViewById(R.id.bj_car_praise_detail_owner_avatar);
        ownerRating = (RatingBar) headView1.findViewById(R.id.bj_car_praise_detail_owner_rating);
        ownerNick = (RichTextView) headView1.findViewById(R.id.bj_car_praise_detail_owner_nick);
        ownerScore = (TextView) headView1.findViewById(R.id.bj_car_praise_detail_owner_score);
        ownerPostTime = (TextView) headView1.findViewById(R.id.bj_car_praise_detail_owner_post_time);
        //head2
        ownerCarName = (TextView) headView2.findViewById(R.id.bj_car_praise_detail_owner_car_name);
        ownerCarPrice = (TextView) headView2.findViewById(R.id.bj_car_praise_detail_owner_car_price);
        ownerCarFrom = (TextView) headView2.findViewById(R.id.bj_car_praise_detail_owner_car_from);
        ownerBuyTime = (TextView) headView2.findViewById(R.id.bj_car_praise_detail_owner_buy_time);
        ownerTravelDistance = (TextView) headView2.findViewById(R.id.bj_car_praise_detail_owner_travlled_distance);
        ownerFuelConsumption = (TextView) headView2.findViewById(R.id.bj_car_praise_detail_owner_fuel_consumption);
        //head3
        advantageView = (RichTextView) headView3.findViewById(R.id.bj_car_praise_detail_owner_advantage);
        //head4
        disadvantageView = (RichTextView) headView4.findViewById(R.id.bj_car_praise_detail_owner_disadvantage);
    }

    private void getData() {
        if (getContext() == null) {
            return;
        }
        // The request is asynchronous, so the callback checks attachment again before touching
        // views.
        apiService.getPraiseDetail(praiseId).enqueue(new Callback<ReviewDetailResponse>() {
            @Override
            public void onResponse(Call<ReviewDetailResponse> call, Response<ReviewDetailResponse> response) {
                if (getContext() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ReviewDetailResponse resp = response.body();
                // Success needs a parsed body, code 1 and non-null data. An HTTP error gives a
                // null body and falls into the empty-result alert below.
                if (resp != null && resp.getCode() == 1 && resp.data != null) {
                    alertView.hide();
                    // Filtering has to come before bindDetail, which reads both ratingItems and
                    // detailItems.
                    filterItems(resp.data.score_detail);
                    bindDetail(resp.data);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The catalog stays hidden when no item carries detail text, even though the
                    // popup would still have the four header titles.
                    if (detailItems.size() > 0) {
                        catalogButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    alertView.show("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                }
            }

            @Override
            public void onFailure(Call<ReviewDetailResponse> call, Throwable t) {
                // A failure that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Both lists are cleared first, so they hold only this response's items. One item can go to
     * both lists (score 4 with detail text), to one of them, or to neither (score -1 with empty
     * detail).
     */
    private void filterItems(List<ScoreDetail> items) {
        detailItems.clear();
        ratingItems.clear();
        for (ScoreDetail item : items) {
            if (!TextUtils.isEmpty(item.detail)) {
                detailItems.add(item);
            }
            if (item.score != -1) {
                ratingItems.add(item);
            }
        }
    }

    private void bindDetail(ReviewDetail detail) {
        if (getContext() == null)
            return;
        // The stars fall back to 3 when the score is missing or not numeric: "4.5" gives 4.5
        // stars, and "abc" or null gives 3. The text below still shows the raw string.
        float ownScore = 3;
        try {
            ownScore = Float.parseFloat(detail.score);
        } catch (Exception ignored) {
        }
        ownerRating.setRating(ownScore);
        ownerNick.setText(detail.nick_name);
        ownerPostTime.setText(detail.create_time);
        ownerScore.setText(String.format("%s分", detail.score));

        ownerCarName.setText(detail.car_full_name);
        ownerCarPrice.setText(String.format("裸车价：%s", detail.car_purchase_price));
        ownerBuyTime.setText(String.format("购车时间：%s", detail.car_purchase_date));
        ownerFuelConsumption.setText(String.format("油   耗：%s", detail.car_oil_consume));
        ownerTravelDistance.setText(String.format("行驶里程：%s", detail.car_drive_distance));
        ownerCarFrom.setText(String.format("购车地点：%s", detail.car_purchase_city));

        advantageView.setText(detail.advantage);
        disadvantageView.setText(detail.disadvantage);

        ImageLoader.displayImage(getContext(),
                new ImageRequest.Builder().url(detail.avatar).into(ownerAvatar).build());

        LinearLayout chartLayout = (LinearLayout) headView1.findViewById(R.id.bj_car_praise_detail_chart_layout);
        int[] ids = new int[]{0, 1, 2, 3, 4, 5};
        String[] names = new String[ratingItems.size()];
        float[] scores = new float[ratingItems.size()];
        for (int i = 0; i < ratingItems.size(); i++) {
            names[i] = ratingItems.get(i).name;
            scores[i] = ratingItems.get(i).score;
        }
        // The chart spans the screen width at half that height; for example, a width of 1080 gives
        // 540.
        int width = DeviceUtils.getScreenWidth(getContext());
        int height = (int) (width * 0.5);
        ScoreChartView chartView = new ScoreChartView(getActivity(), names, ids, scores,
                -1, width, height);
        chartLayout.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // Position 0 holds the first header, which now contains the chart and owner data.
        adapter.notifyItemChanged(0);

        // item 之外的sort (评分， 车型，优点 缺点
        List<String> sorts = new ArrayList<>();
        for (ScoreDetail item : detailItems) {
            sorts.add(item.name);
        }
        // The inserts at 0–3 put the header labels in front of the detail names. For example,
        // details "空间" and "动力" give 评分, 车型, 优点, 缺点, 空间, 动力.
        sorts.add(0, "评分");
        sorts.add(1, "车型");
        sorts.add(2, "优点");
        sorts.add(3, "缺点");
        titlePopup.setTitles(sorts);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Only the catalog button is registered with this listener; the popup opens centered with
        // a one-pixel vertical offset.
        if (view == catalogButton) {
            titlePopup.showAtLocation(view, Gravity.CENTER, 0, 1);
        }
    }

}
