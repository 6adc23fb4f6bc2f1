/*
 * Shows the amount to pay and any coupon discount in a bar, and runs order submission followed by
 * payment. submitOrder shows a progress dialog, locks the pay button and posts the order. If an
 * order number comes back, requestPrepay asks for payment data and launchPaySdk hands it to the
 * payment SDK. startPayment skips the order and prepay steps and goes straight to the SDK. The
 * price and channel set by setPriceInfo are shared by both paths: the coupon supplies the prepay
 * welfare id and the balance supplies the wallet part, so setPriceInfo should run before a payment
 * starts.
 */
package cn.branonex.transfer.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.OrderInfo;
import cn.branonex.transfer.model.carservice.OrderResult;
import cn.branonex.transfer.model.carservice.PayChannelInfo;
import cn.branonex.transfer.model.carservice.PaymentInfo;
import cn.branonex.transfer.model.carservice.PreferentialSummary;
import cn.branonex.transfer.utils.ActivityUtils;

import com.dratetia.clpay.callback.PayResultCallback;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayLauncher;
import com.dratetia.clpay.sdk.PayRequestBuilder;
import com.dratetia.libraries.clui.tips.toast.TipsToast;
import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CLCSSubtotalView extends FrameLayout {

    /**
     * Callbacks to the host. onPayClicked fires from the pay button, onPaymentPrepared fires just
     * before the SDK is launched, and onRequestRefresh fires at the end of every setPriceInfo
     * call.
     */
    public interface SubtotalListener {

        void onPayClicked();

        void onPaymentPrepared(OrderResult result);

        void onRequestRefresh();
    }

    private Context context;
    private SubtotalListener listener;
    /**
     * Set only by setPriceInfo. requestPrepay reads its coupon, and it stays null if setPriceInfo
     * was never called.
     */
    private PreferentialSummary priceInfo;

    private TextView moneyText;
    private TextView discountText;
    private TextView payTextView;
    private ImageView dividerImage;

    /**
     * Set by submitOrder or startPayment and handed to the SDK builder, so the latest caller's
     * callback receives the result.
     */
    private PayResultCallback payCallback;
    /**
     * Created once in initView and reused. Each launch overwrites its order and payment info and
     * passes the same instance to the listener.
     */
    private OrderResult payResult;

    /**
     * Created lazily by the first submitOrder and reused afterwards. The network callbacks dismiss
     * it, so they rely on submitOrder having created it.
     */
    private CustomProgressFragment progressFragment;
    private int serviceType;

    /**
     * Also set by setPriceInfo. Its balance lowers the shown amount and becomes the wallet part in
     * launchPaySdk.
     */
    private PayChannelInfo payChannelInfo;

    public CLCSSubtotalView(Context context) {
        super(context);
        initView(context);
    }

    public CLCSSubtotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CLCSSubtotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(SubtotalListener listener) {
        this.listener = listener;
    }

    /**
     * priceInfo must not be null, because it is dereferenced straight away. The discount is total
     * plus extra minus actual, computed with BigDecimal to avoid double rounding noise. For
     * example, total 50, extra 5 and actual 40 show a discount of 15.
     */
    public void setPriceInfo(PreferentialSummary priceInfo,PayChannelInfo payChannelInfo) {
        this.priceInfo = priceInfo;
        this.payChannelInfo = payChannelInfo;
        if (priceInfo.getCoupon() != null) {
            double preferMoney = BigDecimal.valueOf(priceInfo.getTotalMoney())
                    .add(BigDecimal.valueOf(priceInfo.getExtraMoney())).subtract(BigDecimal.valueOf(priceInfo.getActualMoney())).doubleValue();
            discountText.setText(context.getString(R.string.clcs_discount_money, preferMoney));
            discountText.setVisibility(VISIBLE);
            dividerImage.setVisibility(VISIBLE);
        } else {
            discountText.setVisibility(GONE);
            dividerImage.setVisibility(GONE);
        }
        // Subtracts the wallet balance from the shown amount, floored at zero. Actual 40 with
        // balance 15 shows 25, and with balance 50 shows 0.
        double actualMoney = priceInfo.getActualMoney();
        String payTypeText = "实付: ";
        if(payChannelInfo != null){
            // the balance part is paid from the wallet, so only the rest is shown
            if(payChannelInfo.getBalance() > 0.0){
                actualMoney = Math.max(0.0,BigDecimal.valueOf(actualMoney).subtract(BigDecimal.valueOf(payChannelInfo.getBalance())).doubleValue());
            }
            // String.valueOf turns a null channel into the text "null", which matches no case and
            // keeps the default label, whereas switching on a null String would throw.
            switch (String.valueOf(payChannelInfo.getPayChannel())) {
                case "weixin":
                    payTypeText = "微信: ";
                    break;
                case "alipay":
                    payTypeText = "支付宝: ";
                    break;
                case "cmb_ywt":
                    payTypeText = "银行卡: ";
                    break;
            }
        }
        // Formats to two decimals, so 25 becomes ¥25.00. The color span starts just after the
        // first colon, so only the amount part is colored and the label keeps its normal color.
        String priceText = payTypeText + String.format(Locale.CHINA, "¥%.2f", actualMoney);
        SpannableString spannableString = new SpannableString(priceText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_version_orange_red)),
                priceText.indexOf(":") + 1, priceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyText.setText(spannableString);
        if (listener != null) {
            listener.onRequestRefresh();
        }
    }

    /**
     * Leaves the pay button disabled until setPayEnabled is called again.
     */
    public void resetState() {
        discountText.setVisibility(GONE);
        payTextView.setEnabled(false);
        moneyText.setText("实付：");
    }

    public void setPayEnabled(boolean enabled) {
        payTextView.setEnabled(enabled);
    }

    /**
     * serviceType is stored because both the create-order and prepay requests send it. Disabling
     * the button blocks repeat submits until a callback turns it back on.
     */
    public void submitOrder(int serviceType, Map<String, String> orderParams, FragmentManager fragmentManager, PayResultCallback callback) {
        this.serviceType = serviceType;
        payCallback = callback;
        if (progressFragment == null) {
            progressFragment = new CustomProgressFragment();
        }
        progressFragment.showProgress(fragmentManager);
        payTextView.setEnabled(false);
        postOrder(orderParams);
    }

    public void startPayment(PaymentInfo paymentInfo, PayResultCallback callback) {
        this.payCallback = callback;
        launchPaySdk(paymentInfo, null);
    }


    /**
     * The params are sent as one JSON string. The progress dialog stays up only on full success,
     * meaning code 0, data present and a non-empty order number. Every other outcome dismisses it,
     * re-enables the button and shows a toast with the server message, or a generic network error
     * if that message is empty.
     */
    private void postOrder(Map<String, String> params) {
        ApiFactory.create(CarServiceApi.class).createOrder(serviceType,
                new Gson().toJson(params)).enqueue(new Callback<ApiResponse<OrderInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<OrderInfo>> call, Response<ApiResponse<OrderInfo>> response) {
                // the host page may already be gone
                if (ActivityUtils.isContextDestroyed(context)) {
                    return;
                }
                if (response.isSuccessful()) {
                    ApiResponse<OrderInfo> body = response.body();
                    if (body.getCode() == 0 && body.getData() != null && !TextUtils.isEmpty(body.getData().getOrderNumber())) {
                        requestPrepay(body.getData());
                    } else {
                        progressFragment.dismissAllowingStateLoss();
                        payTextView.setEnabled(true);
                        TipsToast.show(context, TextUtils.isEmpty(body.getMsg()) ? context.getString(R.string.clcs_network_error) : body.getMsg());
                    }
                } else {
                    progressFragment.dismissAllowingStateLoss();
                    payTextView.setEnabled(true);
                    TipsToast.show(context, context.getString(R.string.clcs_network_error));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<OrderInfo>> call, Throwable t) {
                if (ActivityUtils.isContextDestroyed(context)) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                payTextView.setEnabled(true);
                TipsToast.show(context, context.getString(R.string.clcs_network_error));
            }
        });
    }

    /**
     * Sends the coupon's welfare id when a coupon was set, otherwise null. Every response or
     * failure that reaches the page dismisses the progress dialog and re-enables the button before
     * any launch.
     */
    private void requestPrepay(final OrderInfo orderInfo) {
        ApiFactory.create(CarServiceApi.class).prepay(serviceType,
                priceInfo != null && priceInfo.getCoupon() != null ? priceInfo.getCoupon().getWelfareId() : null,
                orderInfo.getOrderNumber()).enqueue(new Callback<ApiResponse<PaymentInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<PaymentInfo>> call, Response<ApiResponse<PaymentInfo>> response) {
                if (ActivityUtils.isContextDestroyed(context)) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                payTextView.setEnabled(true);
                if (response.isSuccessful()) {
                    ApiResponse<PaymentInfo> body = response.body();
                    if (body.getCode() == 0 && body.getData() != null) {
                        launchPaySdk(body.getData(), orderInfo);
                    } else {
                        TipsToast.show(context, TextUtils.isEmpty(body.getMsg()) ? context.getString(R.string.clcs_network_error) : body.getMsg());
                    }
                } else {
                    TipsToast.show(context, context.getString(R.string.clcs_network_error));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PaymentInfo>> call, Throwable t) {
                if (ActivityUtils.isContextDestroyed(context)) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                payTextView.setEnabled(true);
                TipsToast.show(context, context.getString(R.string.clcs_network_error));
            }
        });
    }

    /**
     * orderInfo is null when called from startPayment. payMoney must be a numeric string, because
     * it is parsed for the balance cap.
     */
    private void launchPaySdk(PaymentInfo paymentInfo, OrderInfo orderInfo) {
        PaymentInfo.PayInfo payInfo = paymentInfo.getPayInfo();
        if (payInfo == null) {
            Toast.makeText(context, "获取支付渠道失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        PayRequestBuilder builder = PayLauncher.getInstance().create((Activity) context, paymentInfo.getPayMoney(), payInfo.getSerialNumber())
                .channels(payInfo.getChannels().toArray(new String[0]))
                .callback(payCallback);
        // wallet balance covers at most the whole pay amount
        if (payChannelInfo != null && payChannelInfo.getBalance() > 0.0) {
            // Example: balance 30 and payMoney "20.00" send "20.0"; balance 12 sends "12.0".
            builder.balance(String.valueOf(Math.min(payChannelInfo.getBalance(),Double.parseDouble(paymentInfo.getPayMoney()))));
        }
        PayLauncher launcher = builder.build();
        // The result is filled and reported before the SDK is launched, so the listener already
        // holds it when the pay callback arrives.
        payResult.setOrderInfo(orderInfo);
        payResult.setPaymentInfo(paymentInfo);
        if (listener != null) {
            listener.onPaymentPrepared(payResult);
        }
        // A known channel is launched directly, with the second flag true when a wallet balance is
        // in use. A missing or unknown channel falls back to launchDefault.
        if (context instanceof Activity) {
            if (payChannelInfo != null && !TextUtils.isEmpty(payChannelInfo.getPayChannel())) {
                PayChannel payChannel = parsePayChannel(payChannelInfo.getPayChannel());
                if (payChannel != null) {
                    launcher.launch(payChannel,payChannelInfo.getBalance() > 0.0);
                } else {
                    launcher.launchDefault();
                }
            } else {
                launcher.launchDefault();
            }
        }
    }

    /**
     * Maps the server's channel id to the SDK enum. It returns null for any unlisted id, and the
     * caller treats that as default launch.
     */
    private PayChannel parsePayChannel(String channel){
        switch (channel){
            case "weixin":
                return PayChannel.WECHAT;
            case "alipay":
                return PayChannel.ALIPAY;
            case "cmb_ywt":
                return PayChannel.YWT;
            case "wallet":
                return PayChannel.WALLET;
            case "union_widget":
                return PayChannel.UNION;
            default:
                return null;
        }
    }

    /**
     * Keeps the context for strings, toasts, the destroyed-page checks and the SDK. It also
     * creates the single reused OrderResult.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_subtotal, this);
        moneyText = findViewById(R.id.clcs_subtotal_money_tv);
        discountText = findViewById(R.id.clcs_subtotal_discount_tv);
        payTextView = findViewById(R.id.clcs_subtotal_pay_tv);
        dividerImage = findViewById(R.id.clcs_subtotal_divider);
        payTextView.setOnClickListener(this::onPayButtonClick);
        payResult = new OrderResult();
    }

    private void onPayButtonClick(View v) {
        if (listener != null) {
            listener.onPayClicked();
        }
    }
}
