/*
 * Shows the details of one oil card top-up order, fetched from the server by the order id passed
 * in the launch intent. init reads the extras, closes the screen when the id is empty, and
 * otherwise starts loadOrderDetail. On a successful reply the order is kept in orderDetail, and
 * bindOrderDetail copies its fields into the views and adds one row per non-empty refund message.
 * The share icon hands the order id and any cached share content to ShareVoucherDialogs. Refund
 * rows that carry a URL open it through the courier client.
 */
package cn.branonex.transfer.ui.carservice.oil_card_recharge;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.common.type.CardPlatform;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.CarServiceRefundInfo;
import cn.branonex.transfer.model.carservice.CarServiceOrder;
import cn.branonex.transfer.model.carservice.ShareContentData;
import cn.branonex.transfer.model.carservice.CarServiceType;
import cn.branonex.transfer.model.main.service.ServiceEntry;
import cn.branonex.transfer.ui.message.ShareActivity;
import cn.branonex.user.storage.AccountStore;
import cn.branonex.transfer.utils.oil_card_recharge.CustomerServiceButton;
import cn.branonex.transfer.utils.oil_card_recharge.ShareVoucherDialogs;
import cn.branonex.transfer.widget.CustomProgressFragment;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OilCardRechargeOrderActivity extends ShareActivity {

    private TextView orderIdText;
    private TextView orderDateText;
    private TextView orderDescriptionText;
    private TextView payStateText;
    private TextView rechargeCardNumberText;
    private TextView sumText;

    private TextView explainText1;

    private TextView refundedReasonText;
    private TextView explainText2;
    private TextView operationText;

    private LinearLayout refundInfoLayout;

    private ImageView shareImage;

    /**
     * Order id from the intent extra; init finishes the activity before any request when it is
     * null or empty, so loadOrderDetail is only reached with a non-empty value.
     */
    private String orderId;

    private boolean paySuccess;
    private String refundReason;
    /**
     * Share content handed back by the share dialog flow; it starts null and is passed in again on
     * every later share click.
     */
    private ShareContentData rechargeInfo;
    /**
     * Assigned from the server reply just before bindOrderDetail runs; bindOrderDetail reads it
     * without a null check, so it must only be called after this is set.
     */
    private CarServiceOrder orderDetail;

    /**
     * The extra keys written here are the ones init reads back, so both sides must change
     * together.
     */
    public static void start(Context context, String orderId, boolean isPaySuccess) {
        Intent starter = new Intent(context, OilCardRechargeOrderActivity.class);
        starter.putExtra("orderId", orderId);
        starter.putExtra("isPaySuccess", isPaySuccess);
        context.startActivity(starter);
    }

    @Override
    protected void init() {
        initTitleBar();
        initViews();
        orderId = getIntent().getStringExtra("orderId");
        // A missing pay-success extra reads as false.
        paySuccess = getIntent().getBooleanExtra("isPaySuccess", false);
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        loadOrderDetail(orderId);
    }

    private void initTitleBar() {
        titleBar.setTitle("订单详情");
    }


    private void initViews() {

        orderIdText = (TextView) findViewById(R.id.textview_order_id);
        orderDateText = (TextView) findViewById(R.id.textview_order_date);
        orderDescriptionText = (TextView) findViewById(R.id.textview_order_description);
        payStateText = (TextView) findViewById(R.id.textview_pay_state);
        rechargeCardNumberText = (TextView) findViewById(R.id.textview_recharge_card_number);
        sumText = (TextView) findViewById(R.id.textview_sum);
        refundedReasonText = (TextView) findViewById(R.id.textview_refunded_reason);
        refundInfoLayout = (LinearLayout) findViewById(R.id.refund_info_ll);
        operationText = (TextView) findViewById(R.id.clcs_oil_recharge_order_detail_operation);
        explainText1 = (TextView) findViewById(R.id.textview_explain_1);
        explainText2 = (TextView) findViewById(R.id.textview_explain_2);
        shareImage = (ImageView) findViewById(R.id.imageview_share);
        shareImage.setOnClickListener(this::onShareClick);

        // The customer service button's model carries the stored account token and phone plus the
        // YOUKA card platform; the other entry fields are left null or 0.
        String sid = AccountStore.getAcToken(OilCardRechargeOrderActivity.this);
        String mobile = AccountStore.getPhone(OilCardRechargeOrderActivity.this);
        CustomerServiceButton customerServiceButton = findViewById(R.id.imageview_assistant);
        ServiceEntry entry = new ServiceEntry(sid, mobile, null, null, CardPlatform.YOUKA, null, null, 0);
        customerServiceButton.setModel(entry);
    }

    private void onShareClick(View view) {
        // The cached rechargeInfo (null on the first click) goes along with the order id and the
        // top-up type value. The callback stores any content the dialog flow fetched, and the
        // share result decides whether the share icon stays visible.
        ShareVoucherDialogs.dispatchShareVoucher(orderId, CarServiceType.OIL_CARD_TOP_UP.getValue(), rechargeInfo, this, shareHelper, tipDialog,
                new ShareVoucherDialogs.ShareVoucherCallback() {
                    @Override
                    public void onShareVoucher(ShareContentData result) {
                        rechargeInfo = result;
                    }

                    @Override
                    public void onShareResult(boolean isShare) {
                        shareImage.setVisibility(isShare ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Each text field is written only when the server value is non-empty, so a missing field keeps
     * whatever the layout shows.
     */
    private void bindOrderDetail() {
        String value = orderDetail.getOrderNumber();
        if (!TextUtils.isEmpty(value)) {
            orderIdText.setText(getString(R.string.clcs_order_number, value));
        }
        value = orderDetail.getmTime();
        if (!TextUtils.isEmpty(value)) {
            orderDateText.setText(value);
        }
        value = orderDetail.getTitle();
        if (!TextUtils.isEmpty(value)) {
            orderDescriptionText.setText(value);
        }

        value = orderDetail.getStatusName();
        if (!TextUtils.isEmpty(value)) {
            payStateText.setText(value);
            // The status name is also reported as a tracking event, once per bind.
            EventTracker.onEvent(this, "585_youkachongzhi", "订单-" + value);
        }
        value = orderDetail.getOilCardId();
        if (!TextUtils.isEmpty(value)) {
            rechargeCardNumberText.setText(getString(R.string.clcs_oil_card, value));
        }

        // The fee goes into the clcs_pay_sum template, and everything from character index 3 to
        // the end is coloured red while the first three characters keep the default colour. The
        // formatted string must therefore be at least three characters long, or setSpan throws.
        value = orderDetail.getActualFee();
        if (!TextUtils.isEmpty(value)) {
            value = getString(R.string.clcs_pay_sum, value);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_version_red));
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(colorSpan, 3, value.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            sumText.setText(spannableString);
        }
        // The reason view is only ever made visible here, when a reason exists; nothing in this
        // method hides it again.
        refundReason = orderDetail.getRefundReason();
        if (!TextUtils.isEmpty(refundReason)) {
            refundedReasonText.setVisibility(View.VISIBLE);
            refundedReasonText.setText(refundReason);
        }

        // At most two status memos are shown: the first goes to the first explanation line, the
        // second (if any) to the second, and any further entries are ignored.
        List<String> statusMemos = orderDetail.getStatusMemo();
        if (statusMemos != null && !statusMemos.isEmpty()) {
            int size = statusMemos.size();
            if (size == 1) {
                explainText1.setText(statusMemos.get(0));
            } else {
                explainText1.setText(statusMemos.get(0));
                explainText2.setText(statusMemos.get(1));
            }
        }

        // Each refund entry becomes a row. Entries whose view comes back null (empty message) are
        // skipped, so the layout can be visible yet hold fewer rows than the list.
        List<CarServiceRefundInfo> refundInfoList = orderDetail.getRefundInfoList();
        if (refundInfoList != null && !refundInfoList.isEmpty()) {
            refundInfoLayout.setVisibility(View.VISIBLE);
            for (CarServiceRefundInfo refundInfo : refundInfoList) {
                View refundInfoView = createRefundInfoView(refundInfo);
                if (refundInfoView != null) {
                    refundInfoLayout.addView(refundInfoView);
                }
            }
        } else {
            refundInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog, requests the order by id, and on reply either binds the data or
     * shows a "no such order" toast.
     */
    private void loadOrderDetail(String orderId) {
        final CustomProgressFragment progressFragment = new CustomProgressFragment();
        progressFragment.showProgress(getSupportFragmentManager());

        CarServiceApi service = com.dratetia.support.network.ApiFactory.create(CarServiceApi.class);
        service.getOilCardOrder(orderId).enqueue(new Callback<ApiResponse<CarServiceOrder>>() {
            @Override
            public void onResponse(Call<ApiResponse<CarServiceOrder>> call,
                                   Response<ApiResponse<CarServiceOrder>> response) {
                // If the activity is already gone, the reply is dropped before touching any view
                // or the progress dialog.
                if (isActivityDead()) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                ApiResponse<CarServiceOrder> apiResponse = response.body();
                // Only code 0 counts as success. A code-0 reply with null data leaves the screen
                // unbound and shows no toast, while a null body or any other code shows the toast.
                if (apiResponse != null && apiResponse.getCode() == 0) {
                    orderDetail = apiResponse.getData();
                    if (orderDetail != null) {
                        bindOrderDetail();
                    }

                } else {
                    Toast.makeText(OilCardRechargeOrderActivity.this, "无此订单信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CarServiceOrder>> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                progressFragment.dismissAllowingStateLoss();
                // A network failure gets the same message as a missing order.
                Toast.makeText(OilCardRechargeOrderActivity.this, "无此订单信息", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_card_recharge_order;
    }

    /**
     * Returns null when the message is empty; otherwise it returns a padded, full-width TextView
     * with the message parsed as HTML. Only rows that have a URL get the right arrow and a click
     * handler.
     */
    private View createRefundInfoView(CarServiceRefundInfo refundInfo) {
        if (TextUtils.isEmpty(refundInfo.getMessage())) {
            return null;
        }
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DensityUtils.dp2px(5.0F);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.drawable.selector_default_white_pressed_grey);
        textView.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F),
                DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
        textView.setTextSize(16);
        textView.setText(Html.fromHtml(refundInfo.getMessage()));
        if (!TextUtils.isEmpty(refundInfo.getUrl())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.clcs_icon_arrow_right_gray,
                    0);
            textView.setOnClickListener(v -> {
                onRefundInfoClick(refundInfo, v);
            });
        }

        return textView;
    }

    /**
     * Opens the refund entry's URL through the app courier client, passing an empty string as the
     * last argument.
     */
    private void onRefundInfoClick(CarServiceRefundInfo refundInfo, View v) {
        CourierManager.getInstance().getClient(AppCourierClient.class)
                .openUrl(this, refundInfo.getUrl(), "");
    }
}
