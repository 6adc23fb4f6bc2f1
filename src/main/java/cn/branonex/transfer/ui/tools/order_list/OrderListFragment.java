/*
 * Shows one tab of the user's order list as a paged RecyclerView with pull-to-refresh and a
 * load-more footer. Fragment arguments pick the order type sent to the API, whether an
 * evaluation-done web event reloads the tab, and the tab name used in tracking text. Each load
 * goes through getOrderList, which sends the order type and the paging cursor pos; its callback
 * settles the footer state, then bindOrders filters the rows and either replaces or appends the
 * adapter's items depending on isRefresh. refreshEmptyState then redraws the list, toggles the
 * no-data tip and ends the pull indicator.
 */
package cn.branonex.transfer.ui.tools.order_list;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.ApiService;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.welfare.OrderListData;
import cn.branonex.transfer.ui.BaseFragment;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.OilCardRechargeOrderActivity;
import cn.branonex.transfer.ui.news.extra.ptr.DratetiaPtrRefresh;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.clwebview.WebViewEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment {

    /**
     * Sent with every request; the value 0 also makes bindOrders save the first order id to
     * OrderListPrefs.
     */
    private int orderType;
    private OrderAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingDataTipsView loadingTips;
    /**
     * Paging cursor echoed back by the server; the empty string asks for the first page and is
     * restored on every refresh.
     */
    private String pos = "";
    /**
     * Only the exact string "1" lets an evaluation-done event reload this tab.
     */
    private String orderRefresh;
    private DratetiaPtrRefresh ptrRefresh;
    private String orderName = "tab";
    /**
     * Used only in onBindViewHolder to format order times after they are converted from seconds to
     * milliseconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Scratch list rebuilt by each bindOrders call; the adapter copies it with addAll, so clearing
     * it does not empty the screen.
     */
    private ArrayList<OrderListData.OrderItem> orders = new ArrayList<>();
    /**
     * True for the first load, pull-to-refresh and event reloads, false for load-more; it decides
     * whether pos resets and whether the adapter is cleared. bindOrders reads this field when the
     * response arrives, not the value it had when the request was sent.
     */
    private boolean isRefresh = true;
    private com.dratetia.libraries.clui.multitype.list.LoadMoreFooter listLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys give 0 for the type and null for the strings, which replaces the "tab"
        // default of orderName.
        orderType = getArguments().getInt("orderType");
        orderRefresh = getArguments().getString("orderRefresh");
        orderName = getArguments().getString("orderName");
        // Registers so onEvent receives WebViewEvent posts until onDetach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The footer's OnMoreListener is the load-more path: it switches to append mode and
        // fetches the page after pos.
        listLoader = new com.dratetia.libraries.clui.multitype.list.LoadMoreFooter(mActivityHolder.get(), R.drawable.selector_default_white_press_gray, recyclerView);
        listLoader.setOnMoreListener(new com.dratetia.libraries.clui.multitype.list.LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                isRefresh = false;
                getOrderList();
            }
        });

        loadingTips = (LoadingDataTipsView) view.findViewById(R.id.loading_data_tip);

        adapter = new OrderAdapter();
        adapter.setFooter(listLoader);
        recyclerView.setAdapter(adapter);
        ptrRefresh = (DratetiaPtrRefresh) view.findViewById(R.id.clMulti_main_ptr_frame);
        setupPtr();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading tip stays until refreshEmptyState replaces it with the no-data tip or hides
        // it.
        loadingTips.showLoading();
        isRefresh = true;
        getOrderList();
        // One exposure event per activity creation, labelled with the tab name.
        EventTracker.trackEvent(getContext(), "702_fuwupingjiatixi", String.format("我的订单_%s页面曝光数", orderName));
    }

    private void setupPtr() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                getOrderList();
            }

        });
        // Keeps horizontal swipes from starting a pull-to-refresh.
        ptrRefresh.disableWhenHorizontalMove(true);
    }

    private void getOrderList() {
        if (isRefresh) {
            pos = "";
        }
        // Captures the mode at send time so the callback can tell whether it answers a load-more.
        final boolean refresh = isRefresh;
        ApiFactory.create(ApiService.class).getOrderList(orderType, pos).enqueue(new Callback<ApiResponse<OrderListData>>() {
            @Override
            public void onResponse(Call<ApiResponse<OrderListData>> call, Response<ApiResponse<OrderListData>> response) {
                // Responses after the host activity is gone are ignored so no views are touched.
                if (isActivityDead()) {
                    return;
                }
                // A load-more answer that arrives after a newer refresh has started is dropped.
                if (!refresh && isRefresh) {
                    return;
                }
                ApiResponse<OrderListData> resp = response.body();
                // A missing body or a non-zero code is handled like an empty result: the current
                // rows stay, and only the tip and refresh indicator update.
                if (resp == null || resp.getCode() != 0) {
                    refreshEmptyState();
                    return;
                }
                OrderListData data = resp.getData();
                if (data == null) {
                    refreshEmptyState();
                    return;
                }
                // A non-empty cursor that differs from the one sent means more pages may follow,
                // but a page with fewer than 10 orders still ends paging. For example, 10 orders
                // with a new cursor leaves the footer ready for more, while 7 orders shows no
                // more. An empty or repeated cursor always ends paging, and its rows are still
                // bound.
                if (!TextUtils.isEmpty(data.getPos()) && !TextUtils.equals(data.getPos(), pos)) {
                    pos = data.getPos();
                    // A null order list with a new cursor takes the else branch and leaves the
                    // footer loadable.
                    if (data.getOrders() != null && data.getOrders().size() < 10) {
                        listLoader.showNoMore();
                    } else {
                        listLoader.loadComplete(false);
                    }
                    bindOrders(data);
                } else {
                    listLoader.showNoMore();
                    // 最后一页的数据也加载
                    bindOrders(data);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<OrderListData>> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                // A network failure keeps the current rows and only updates the tip and indicator.
                refreshEmptyState();
            }
        });
    }

    private void bindOrders(OrderListData data) {
        // Emptied first so only this response's rows are appended below.
        orders.clear();
        if (data.getOrders() == null || data.getOrders().isEmpty()) {
            // An empty page clears the screen only on refresh; an empty load-more page keeps the
            // earlier rows.
            if (isRefresh) {
                adapter.clearItems();
            }
            refreshEmptyState();
            return;
        }

        boolean isAddLastRecord = false;
        for (OrderListData.OrderItem ele : data.getOrders()) {
            OrderListData.OrderDetail order = ele.getDetail();
            // Rows without a detail are dropped because onBindViewHolder reads detail fields
            // without checking.
            if (order == null) {
                continue;
            }
            // For type 0 the id of the first row with a detail is written on every bound page,
            // load-more pages included.
            if (this.orderType == 0 && !isAddLastRecord) {
                isAddLastRecord = true;
                // 记录列表中第一个订单的Id
                OrderListPrefs.getInstance(getActivity()).putString("orderId", String.valueOf(order.getId()));
            }
            orders.add(ele);
        }

        // Clearing after filtering means a refresh swaps old rows for new ones in one step before
        // the redraw.
        if (isRefresh) {
            adapter.clearItems();
        }
        adapter.addItems(orders);
        refreshEmptyState();
    }

    private void refreshEmptyState() {
        // clearItems and addItems do not notify, so this call is what makes their changes visible,
        // on every outcome path.
        adapter.notifyDataSetChanged();
        if (adapter.getDataCount() == 0) {
            loadingTips.showNoData("暂无订单", R.drawable.icon_no_order);
        } else {
            loadingTips.hide();
        }
        // Ends the pull indicator on every path, whether or not the load came from a pull.
        ptrRefresh.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties both the scratch list and the displayed rows.
        orders.clear();
        adapter.clearItems();
    }

    @Subscribe
    public void onEvent(WebViewEvent evt) {
        // Reloads from the first page only when the web page reports an evaluation done and this
        // tab was created with orderRefresh "1".
        if (TextUtils.equals("action_user_evaluate_done", evt.action)) {
            if(TextUtils.equals("1",orderRefresh)){
                isRefresh = true;
                getOrderList();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the displayed rows apart from the fragment's scratch list; callers change them only
     * through clearItems and addItems and must notify afterwards.
     */
    private class OrderAdapter extends FooterAdapter {

        private ArrayList<OrderListData.OrderItem> items = new ArrayList<>();

        public void clearItems() {
            items.clear();
        }

        public void addItems(ArrayList<OrderListData.OrderItem> ites) {
            items.addAll(ites);
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.row_my_order, parent, false));
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getDataViewType(int position) {
            // All data rows share one view type.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders of other types, such as the footer's, are not bound here.
            if (holder instanceof OrderViewHolder) {
                final OrderViewHolder vh = (OrderViewHolder) holder;
                OrderListData.OrderItem orderWrap = items.get(position);
                final OrderListData.OrderDetail order = orderWrap.getDetail();

                com.dratetia.support.image.ImageLoader.displayImage(vh.logoView.getContext(), new ImageConfig.Builder()
                        .url(order.getLogo())
                        .into(vh.logoView)
                        .placeholder(DisplayOptions.DEFAULT_PLACEHOLDER)
                        .build());

                // Server times are seconds; for example 90 becomes 90000 ms before formatting.
                vh.dateView.setText(dateFormat.format(new Date(order.getOrderTime() * 1000L)));
                vh.nameView.setText(order.getName());
                vh.statusView.setText(orderWrap.getStatusDesc());
                // Only the first button is shown, and a click opens its link. Rows are recycled,
                // so visibility is set in both branches.
                if (orderWrap.getButtons() == null || orderWrap.getButtons().size() == 0) {
                    vh.evaView.setVisibility(View.GONE);
                } else {
                    vh.evaView.setVisibility(View.VISIBLE);
                    vh.evaView.setText(orderWrap.getButtons().get(0).title);
                    vh.evaView.setOnClickListener(v -> onReviewClick(orderWrap, v));
                }

                // A server-supplied color string is parsed with Color.parseColor; without one the
                // default blue is restored, which recycled rows need.
                if (!TextUtils.isEmpty(orderWrap.getColor())) {
                    vh.statusView.setTextColor(Color.parseColor(orderWrap.getColor()));
                } else {
                    vh.statusView.setTextColor(getContext().getResources().getColor(R.color.button_normal_blue));
                }
                // A zero price hides the view, though its text is still set.
                vh.valueView.setVisibility(order.getCurrentPrice() == 0 ? View.GONE : View.VISIBLE);
                vh.valueView.setText(MessageFormat.format("￥{0}", order.getCurrentPrice()));

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.getAdapterPosition();
                        // Oil card top-ups open the native order screen by order code; other
                        // orders open their detail URL if one is given, and otherwise fall back to
                        // the supplier code switch below.
                        if (order.getType() == OrderListData.OrderType.OIL_CARD_TOP_UP.getValue()) {
                            OilCardRechargeOrderActivity.start(getActivity(), order.getCode(), false);
                        } else {
                            if (!TextUtils.isEmpty(order.getOrderUrl())) {
                                // 订单详情地址优先
                                CommonBrowserActivity.openUrl(getContext(), order.getOrderUrl());
                            } else {
                                // The listed supplier codes share one break and do nothing; one
                                // code shows a toast saying the service is not supported, and all
                                // other codes show a no-details toast.
                                switch (order.getServiceSupplierCode()) {
                                    case "sup_bitauto.srv_maintenance":
                                    case "sup_tuhu.srv_maintenance":
                                    case "sup_kuanter.srv_carwash":
                                    case "sup_sinosig.srv_insurance":
                                    case "sup_pingan.srv_insurance":
                                    case "sup_axatp.srv_insurance":
                                    case "sup_picc.srv_insurance":
                                    case "sup_huimaiche.srv_buycar":
                                    case "sup_pahaoche.srv_sellcar":
                                    case "sup_aidaijia.srv_daijia":
                                        break;
                                    case "sup_tuhu.srv_tires":
                                        com.dratetia.libraries.clui.tips.ToastUtils.show(mActivityHolder.get(), "当前版本不支持该类服务，请致电途虎轮胎。");
                                        break;
                                    default:
                                        com.dratetia.libraries.clui.tips.ToastUtils.show(mActivityHolder.get(), "暂无订单详情");
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Records the click with the tab name, then opens the first button's link, the same button
         * whose title the row shows.
         */
        private void onReviewClick(OrderListData.OrderItem order, View v) {
            EventTracker.trackEvent(v.getContext(), "702_fuwupingjiatixi", String.format("我的订单_%s评价按钮点击", orderName));
            CommonBrowserActivity.openUrl(v.getContext(), order.getButtons().get(0).link);
        }
    }

    /**
     * Looks up the row's subviews once per inflated row so binding does no view lookups.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView logoView;
        private TextView dateView;
        private TextView nameView;
        private TextView statusView;
        private TextView valueView;
        private TextView evaView;

        OrderViewHolder(View view) {
            super(view);
            logoView = (RoundedImageView) view.findViewById(R.id.logoView);
            dateView = (TextView) view.findViewById(R.id.dateView);
            nameView = (TextView) view.findViewById(R.id.nameView);
            statusView = (TextView) view.findViewById(R.id.statusView);
            valueView = (TextView) view.findViewById(R.id.valueView);
            evaView = (TextView) view.findViewById(R.id.tv_eva);
        }
    }
}
