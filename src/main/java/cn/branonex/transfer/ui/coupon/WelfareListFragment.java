/*
 * Keeps one list of the user's coupons of one type, filled page by page with a cursor. A pull to
 * refresh or the first load clears the cursor and starts a new generation. The footer's "more"
 * asks for the next page from the stored cursor. Each response is checked against the generation
 * and cursor it was sent with, and dropped if a newer load has replaced it. The rows are then
 * appended, or put in place of the list on a refresh. The footer is set to done or ready, and the
 * empty-state view, the adapter and the refresh spinner are updated together in refreshEmptyState.
 */
package cn.branonex.transfer.ui.coupon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.WelfareApi;
import cn.branonex.transfer.model.welfare.Goods;
import cn.branonex.transfer.model.welfare.WelfareInfo;
import cn.branonex.transfer.ui.BaseFragment;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import cn.branonex.transfer.ui.tools.order_list.FooterAdapter;

import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.network.ApiFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of 我的优惠券: the argument "data" is the list type, 0 the usable coupons and 1 the
 * used or expired ones. Pages come by cursor (pos) from welfare.getWelfareHistories; a tap opens
 * the coupon's detail.
 */
public class WelfareListFragment extends BaseFragment {

    /**
     * Also the short-page test: a response with fewer rows than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private int type;
    /**
     * The cursor for the next page; "" asks for the first page.
     */
    private String pos = "";
    /**
     * Set by whichever trigger ran last and read once at the start of loadWelfares.
     */
    private boolean isRefresh = true;
    /**
     * Raised on each refresh so that responses to earlier requests can be recognised and dropped.
     */
    private int loadGeneration;
    private WelfareAdapter adapter;
    private LoadingDataTipsView loadingTips;
    private DratetiaPtrRefresh ptrRefresh;
    private com.dratetia.libraries.clui.multitype.list.LoadMoreFooter listLoader;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the list shows type 0.
        type = getArguments() == null ? 0 : getArguments().getInt("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listLoader = new com.dratetia.libraries.clui.multitype.list.LoadMoreFooter(mActivityHolder.get(), R.drawable.selector_default_white_press_gray, recyclerView);
        listLoader.setOnMoreListener(new com.dratetia.libraries.clui.multitype.list.LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                // A "more" request keeps the cursor and the generation, so its page is appended.
                isRefresh = false;
                loadWelfares();
            }
        });
        loadingTips = (LoadingDataTipsView) view.findViewById(R.id.loading_data_tip);
        adapter = new WelfareAdapter();
        adapter.setFooter(listLoader);
        recyclerView.setAdapter(adapter);
        ptrRefresh = (DratetiaPtrRefresh) view.findViewById(R.id.clMulti_main_ptr_frame);
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                loadWelfares();
            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingTips.showLoading();
        isRefresh = true;
        loadWelfares();
    }

    private void loadWelfares() {
        // The flag and cursor are copied because a later trigger may change the fields before this
        // response comes back.
        final boolean refresh = isRefresh;
        if (isRefresh) {
            pos = "";
            loadGeneration++;
        }
        final int generation = loadGeneration;
        final String requestPos = pos;
        ApiFactory.create(WelfareApi.class).getWelfareHistories(type, pos, PAGE_SIZE).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (isActivityDead()) {
                    return;
                }
                // Example: a "more" request goes out in generation 1, then a pull raises it to 2;
                // when the old response arrives, 1 != 2 and it is dropped. A "more" response is
                // also dropped when pos has changed since it was sent, because that page was
                // already applied.
                if (generation != loadGeneration || (!refresh && !TextUtils.equals(requestPos, pos))) {
                    return;
                }
                JSONObject root = response.body();
                // A bad reply leaves the list and cursor as they were, and only updates the empty
                // view and stops the spinner.
                if (root == null || root.optInt("code") != 1 || root.optJSONObject("data") == null) {
                    refreshEmptyState();
                    return;
                }
                JSONObject data = root.optJSONObject("data");
                ArrayList<WelfareInfo> page = new ArrayList<>();
                JSONArray histories = data.optJSONArray("histories");
                for (int i = 0; histories != null && i < histories.length(); i++) {
                    JSONObject one = histories.optJSONObject(i);
                    if (one == null) {
                        continue;
                    }
                    try {
                        page.add(new WelfareInfo(one));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (refresh) {
                    // Cleared only once the new page is parsed, so a failed refresh keeps the old
                    // rows.
                    adapter.items.clear();
                }
                adapter.items.addAll(page);
                String next = data.optString("pos");
                // A short page or a cursor that did not move is the last one.
                if (page.size() < PAGE_SIZE || TextUtils.isEmpty(next) || TextUtils.equals(next, requestPos)) {
                    listLoader.showNoMore();
                } else {
                    listLoader.loadComplete(false);
                }
                // optString gives "" for a missing "pos", which would make the next "more" ask for
                // the first page; the footer is already set to no more in that case.
                pos = next;
                refreshEmptyState();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                // A failed request keeps the list and cursor, so a retry asks for the same page.
                refreshEmptyState();
            }
        });
    }

    private void refreshEmptyState() {
        adapter.notifyDataSetChanged();
        if (adapter.getDataCount() == 0) {
            loadingTips.showNoData(getString(R.string.welfare_list_empty), R.drawable.icon_no_order);
        } else {
            loadingTips.hide();
        }
        // Called on every path, so a "more" load also tells the refresh view it is complete.
        ptrRefresh.refreshComplete();
    }

    private String statusText(WelfareInfo info) {
        // Example: expired 0 with status 1 reads usable; status 2 reads used or claimed; expired 1
        // with status 1 and any other status fall through to 已过期.
        if (info.getExpired() == 0 && info.getStatus() == 1) {
            return getString(R.string.usable);
        }
        if (info.getStatus() == 2) {
            // Same wording as the detail page: a claimable coupon (couponType 4) reads 已领取.
            return info.getGoods() != null && info.getGoods().getCouponType() == 4 ? "已领取" : "已使用";
        }
        return "已过期";
    }

    private class WelfareAdapter extends FooterAdapter {

        private final ArrayList<WelfareInfo> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new WelfareViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.row_welfare_coupon, parent, false));
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getDataViewType(int position) {
            // Every data row has one view type.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders that are not coupon rows are left as they are.
            if (!(holder instanceof WelfareViewHolder)) {
                return;
            }
            WelfareViewHolder vh = (WelfareViewHolder) holder;
            final WelfareInfo info = items.get(position);
            Goods goods = info.getGoods();
            vh.nameView.setText(goods == null ? "" : goods.getName());
            vh.valueView.setText(goods == null ? "" : goods.getPriceText());
            // Validity times are multiplied by 1000 to make the milliseconds Date needs, and the
            // long literal keeps the product in long arithmetic.
            vh.timeView.setText(getString(R.string.valid_date_tip1,
                    dateFormat.format(new Date(info.getValidFrom() * 1000L)),
                    dateFormat.format(new Date(info.getValidTo() * 1000L))));
            vh.statusView.setText(statusText(info));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coupon id is passed as a string.
                    WelfareHelper.getInstance().openWelfare(v.getContext(), String.valueOf(info.getId()));
                }
            });
        }
    }

    private static class WelfareViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView valueView;
        private final TextView timeView;
        private final TextView statusView;

        WelfareViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.nameView);
            valueView = (TextView) view.findViewById(R.id.valueView);
            timeView = (TextView) view.findViewById(R.id.timeView);
            statusView = (TextView) view.findViewById(R.id.statusView);
        }
    }
}
