/*
 * Builds the payment-method picker for an order and keeps a PaymentInfo in step with the user's
 * choice. bindOrder fetches the allowed channel codes, then the discount texts, and then the
 * wallet balance if the list contains "wallet"; each async callback returns early once the host
 * activity is finishing. Rows are rendered from channelCodes into channelContainer, with up to
 * visibleCount shown above a "more" row, and one channel is preselected. The selected channel and
 * the deducted balance live in paymentInfo, and each change is pushed to the optional subtotal
 * view through notifySubtotal.
 */
package cn.branonex.transfer.widget;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.PayProxyApi;
import cn.branonex.transfer.api.UserWallet;
import cn.branonex.transfer.api.WalletApi;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.ChannelData;
import cn.branonex.transfer.model.carservice.OrderInfo;
import cn.branonex.transfer.model.carservice.PaymentInfo;
import cn.branonex.transfer.utils.ActivityUtils;
import cn.branonex.transfer.utils.prefs.CarServicePrefs;

import com.dratetia.clpay.discount.DiscountInfo;
import com.dratetia.clpay.discount.request.DiscountRequest;
import com.dratetia.support.network.ApiFactory;

import java.util.List;
import java.util.Locale;

public class PaymentChannelLayout extends ConstraintLayout {

    protected PaymentChannelLayout() {
        super(null);
    }

    private ViewGroup walletLayout;
    private View moreView;
    private LinearLayout channelContainer;
    private TextView balanceText;
    private TextView deductText;
    private CLCSSubtotalView subtotalView;
    
    /**
     * Holds the chosen channel and the balance to deduct; the selection, wallet and click handlers
     * all read and write it.
     */
    private PaymentInfo paymentInfo;
    /**
     * One row per displayable channel code, in server order; rows past visibleCount are built but
     * only attached when the list is expanded.
     */
    private List<View> channelViews;
    private List<String> channelCodes;
    /**
     * Number of channel rows shown before the "more" row; rows beyond it stay detached until
     * expandChannels runs.
     */
    private int visibleCount;
    
    private DiscountInfo discountInfo;
    private OrderInfo orderInfo;
    /**
     * Stays 0 until a wallet response with code 1 arrives, and a value of 0 hides the wallet row.
     */
    private double walletBalance;

    /**
     * Starts the chain of channel codes, then discounts, then the optional wallet; the order is
     * kept for money amounts and subtotal updates.
     */
    void bindOrder(int businessType, OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        Call<ApiResponse<ChannelData>> channelCall = ApiFactory.create(PayProxyApi.class)
                .getPayChannel(businessType);
        channelCall.enqueue(new Callback<ApiResponse<ChannelData>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChannelData>> call, Response<ApiResponse<ChannelData>> response) {
                if (ActivityUtils.isFinishing(getContext())) {
                    return;
                }
                if (response.isSuccessful()) {
                    ApiResponse<ChannelData> result = response.body();
                    // Only code 0 with a non-null channel list continues to the discount step; any
                    // other result ends the chain here after a toast.
                    if (result.getCode() == 0 && result.getData() != null && result.getData().getChannels() != null) {
                        channelCodes = result.getData().getChannels();
                        loadDiscount(businessType);
                    } else {
                        // Falls back to the generic network-error string when the server message
                        // is empty.
                        Toast.makeText(getContext(), TextUtils.isEmpty(result.getMsg()) ? getResources()
                                .getString(R.string.clcs_network_error) : result.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.clcs_network_error), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChannelData>> call, Throwable t) {
                if (ActivityUtils.isFinishing(getContext())) {
                    return;
                }
                Toast.makeText(getContext(), getResources().getString(R.string.clcs_network_error), Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Channels are drawn once the discount load ends; onError shows a toast and draws them
     * without discount text.
     */
    private void loadDiscount(int businessType) {
        // The business type is sent as its decimal string.
        new DiscountRequest().load(
                String.valueOf(businessType),
                new DiscountRequest.OnDiscountListener() {
                    @Override
                    public void onSuccess(DiscountInfo info) {
                        if (ActivityUtils.isFinishing(getContext())) {
                            return;
                        }
                        discountInfo = info;
                        refreshChannels();
                    }

                    @Override
                    public void onError(String msg) {
                        if (ActivityUtils.isFinishing(getContext())) {
                            return;
                        }
                        Toast.makeText(getContext(), TextUtils.isEmpty(msg) ? getResources().getString(R.string
                                .clcs_network_error) : msg, Toast.LENGTH_SHORT).show();
                        refreshChannels();
                    }
                });
    }

    private void refreshChannels() {
        // With no codes nothing is drawn. A "wallet" code defers rendering until the balance is
        // known, because a balance that covers the whole order replaces the channel rows.
        if (channelCodes == null || channelCodes.isEmpty()) {
            return;
        }
        if (channelCodes.contains("wallet")) {
            loadWallet();
        } else {
            renderChannels();
        }
    }

    private void buildChannelViews() {
        channelViews.clear();
        for (String code : channelCodes) {
            // Empty codes and the wallet code get no row, since the wallet has its own layout.
            if (TextUtils.isEmpty(code) || TextUtils.equals(code, "wallet")) {
                continue;
            }
            View view = createChannelView(code);
            // createChannelView returns null for codes it does not know, so those codes are
            // dropped.
            if (view != null) {
                channelViews.add(view);
            }
        }
    }

    private void renderChannels() {
        // Every row is rebuilt from scratch, so check marks are reset and then restored by the
        // preselection in addChannelViews.
        clearChannelContainer();
        buildChannelViews();
        addChannelViews();
    }

    private void addChannelViews() {
        channelContainer.removeAllViews();
        // Example with 5 rows and visibleCount 3: rows 0–2 are added, then the "more" row after
        // row 2, and rows 3 and 4 wait for expandChannels.
        if (channelViews.size() > visibleCount) {
            createMoreView();
            for (int position = 0; position < visibleCount; position++) {
                channelContainer.addView(channelViews.get(position));
                if (position == visibleCount - 1) {
                    channelContainer.addView(moreView);
                }
            }
        } else {
            for (View childView : channelViews) {
                channelContainer.addView(childView);
            }
        }
        // preselect the current or saved channel, else the first available default
        if (selectChannel(paymentInfo.getPayChannel()) || selectChannel(CarServicePrefs.getPayChannel(getContext()))
                || selectChannel("weixin")
                || selectChannel("alipay")
                || selectChannel("cmb_ywt")) {
            notifySubtotal();
        }
    }

    /**
     * Marks the row tagged with this code as checked and records the code in paymentInfo; returns
     * false for an empty code or a code with no row.
     */
    private boolean selectChannel(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        View warpInChannelView = channelContainer.findViewWithTag(type);
        if (warpInChannelView != null) {
            warpInChannelView.findViewById(R.id.clcs_payment_channel_check).setSelected(true);
            paymentInfo.setPayChannel(type);
            return true;
        } else {
            // the channel may be hidden behind the "more" row
            for (View layoutView : channelViews) {
                if (TextUtils.equals(type, (String) layoutView.getTag())) {
                    // Expanding attaches the hidden rows so the chosen one becomes visible.
                    expandChannels();
                    layoutView.findViewById(R.id.clcs_payment_channel_check).setSelected(true);
                    paymentInfo.setPayChannel(type);
                    return true;
                }
            }
        }
        return false;
    }

    private void clearChannelContainer() {
        channelContainer.removeAllViews();
    }

    private void createMoreView() {
        // A fresh "more" row is inflated on each render, and expandChannels removes whichever one
        // is currently attached.
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.row_payment_channels_more_view, channelContainer, false);
        moreView.setOnClickListener(this::onMoreClicked);
    }

    private void onMoreClicked(View view) {
        expandChannels();
    }

    private void expandChannels() {
        channelContainer.removeView(moreView);
        // Hidden rows are appended in list order after the visible ones.
        for (int i = visibleCount; i < channelViews.size(); i++) {
            channelContainer.addView(channelViews.get(i));
        }
    }

    private View createChannelView(String code) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.row_paymen_channel, channelContainer, false);
        // The code tag links the row to selectChannel and updateChannelChecks.
        view.setTag(code);
        ImageView iconView = view.findViewById(R.id.clcs_payment_channel_icon);
        TextView titleView = view.findViewById(R.id.clcs_payment_channel_title);
        TextView discountView = view.findViewById(R.id.clcs_payment_channel_discount);
        switch (code) {
            case "weixin":
                iconView.setImageResource(R.drawable.clcs_icon_pay_channel_wechat);
                titleView.setText("微信");
                // Discount text is filled only if the discount load succeeded before the rows were
                // built.
                if (discountInfo != null) {
                    discountView.setText(discountInfo.wechatDiscount);
                }
                break;
            case "alipay":
                iconView.setImageResource(R.drawable.clcs_icon_pay_channel_ali_pay);
                titleView.setText("支付宝");
                if (discountInfo != null) {
                    discountView.setText(discountInfo.alipayDiscount);
                }
                break;
            case "cmb_ywt":
                iconView.setImageResource(R.drawable.clcs_icon_pay_channel_ywt);
                titleView.setText("一网通");
                if (discountInfo != null) {
                    discountView.setText(discountInfo.ywtDiscount);
                }
                break;
            case "union_widget":
                iconView.setImageResource(R.drawable.clcs_icon_pay_channel_union);
                if (discountInfo != null) {
                    discountView.setText(discountInfo.unionDiscount);
                }
                break;
            default:
                // An unknown code produces no row.
                return null;
        }
        view.setOnClickListener(v -> onChannelClicked(code, v));
        return view;
    }

    /**
     * Choosing a channel leaves the wallet deduction as it is; only the channel changes before the
     * subtotal and the check marks refresh.
     */
    private void onChannelClicked(String code, View v) {
        paymentInfo.setPayChannel(code);
        notifySubtotal();
        updateChannelChecks();
    }

    private void updateChannelChecks() {
        for (int i = 0; i < channelContainer.getChildCount(); i++) {
            View child = channelContainer.getChildAt(i);
            ImageView selected = child.findViewById(R.id.clcs_payment_channel_check);
            // Children without a check view are skipped, and each remaining row is checked only if
            // its tag equals the current channel.
            if (selected != null) {
                selected.setSelected(TextUtils.equals(paymentInfo.getPayChannel(), (String) child.getTag()));
            }
        }
    }

    /**
     * Only code 1 sets the balance. A failure or any other code keeps the balance as it is, and
     * the rows are drawn for it.
     */
    private void loadWallet() {
        Call<ApiResponse<UserWallet>> walletCall =
                ApiFactory.create(WalletApi.class).getUserWallet();
        walletCall.enqueue(new Callback<ApiResponse<UserWallet>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserWallet>> call,
                                   Response<ApiResponse<UserWallet>> response) {
                if (ActivityUtils.isFinishing(getContext())) {
                    return;
                }
                if (response.isSuccessful()) {
                    ApiResponse<UserWallet> result = response.body();
                    if (result.getCode() == 1 && result.getData() != null) {
                        walletBalance = result.getData().getBalance();
                    }
                }
                updateWalletView();
            }

            @Override
            public void onFailure(Call<ApiResponse<UserWallet>> call, Throwable t) {
                if (ActivityUtils.isFinishing(getContext())) {
                    return;
                }
                updateWalletView();
            }
        });
    }

    private void updateWalletView() {
        // A zero or negative balance, including the default 0 after a failed or rejected load,
        // hides the wallet row and shows the normal channels.
        if (walletBalance <= 0) {
            walletLayout.setVisibility(GONE);
            renderChannels();
        } else {
            walletLayout.setVisibility(VISIBLE);
            balanceText.setText(String.format(Locale.CHINA, "余额 ¥%.2f", walletBalance));
            // The shown deduction is the smaller of balance and order amount: a balance of 30 on a
            // 50 order shows "¥ -30.00", and a balance of 80 shows "¥ -50.00".
            deductText.setText(String.format(Locale.CHINA, "¥ -%.2f", Math.min(walletBalance, orderInfo
                    .getActualMoney())));
            deductText.setSelected(true);
            // the balance covers the whole order: pay by wallet only
            if (walletBalance >= orderInfo.getActualMoney()) {
                // Channel rows are removed, and the full order amount is deducted with "wallet" as
                // the pay channel.
                clearChannelContainer();
                paymentInfo.setBalance(orderInfo.getActualMoney());
                paymentInfo.setPayChannel("wallet");
                notifySubtotal();
                walletLayout.setOnClickListener(this::onWalletClicked);
            } else {
                // Partial cover: the whole balance is deducted, and channel rows are rendered
                // alongside the wallet row.
                paymentInfo.setBalance(walletBalance);
                renderChannels();
                walletLayout.setOnClickListener(this::onBalanceClicked);
            }
        }
    }

    /**
     * Toggle used when the wallet covers the order. Deselecting drops the deduction to 0 and
     * brings back the channel rows, whose preselection replaces "wallet"; reselecting returns to
     * wallet-only payment.
     */
    private void onWalletClicked(View view) {
        if (deductText.isSelected()) {
            deductText.setSelected(false);
            paymentInfo.setBalance(0);
            renderChannels();
        } else {
            deductText.setSelected(true);
            paymentInfo.setBalance(orderInfo.getActualMoney());
            paymentInfo.setPayChannel("wallet");
            clearChannelContainer();
            notifySubtotal();
        }
    }

    /**
     * Toggle used when the balance covers only part of the order: it switches the deduction
     * between 0 and the full balance and keeps the selected channel.
     */
    private void onBalanceClicked(View view) {
        if (deductText.isSelected()) {
            deductText.setSelected(false);
            paymentInfo.setBalance(0);
        } else {
            deductText.setSelected(true);
            paymentInfo.setBalance(walletBalance);
        }
        notifySubtotal();
    }

    private void notifySubtotal() {
        // The subtotal view is optional; until it is set, changes are only kept in paymentInfo,
        // and setSubtotalView pushes them later.
        if (subtotalView != null) {
            subtotalView.update(orderInfo, paymentInfo);
        }
    }

    /**
     * If an order is already bound, the new view receives the current totals at once.
     */
    public void setSubtotalView(CLCSSubtotalView subtotalView) {
        this.subtotalView = subtotalView;
        if (this.orderInfo != null) {
            notifySubtotal();
        }
    }
}
