/*
 * Shows a coupon row, fetches the coupons available for a product and amount, lets the user pick
 * one in a dialog, and recomputes the amount to pay. bindData stores the order values and starts
 * the fetch. The fetch result or a dialog choice writes the chosen coupon and a zeroed extra fee
 * into one PreferentialSummary. refreshCouponView then updates the row, and refreshPrice computes
 * the actual amount and hands the summary to the payment channel view and the listener. Nothing is
 * fetched or priced until bindData has supplied a non-zero product id and an amount other than -1.
 */
package cn.branonex.transfer.widget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.Coupon;
import cn.branonex.transfer.model.carservice.PreferentialSummary;
import cn.branonex.transfer.utils.ActivityUtils;
import cn.branonex.transfer.utils.oil_card_recharge.CardSelector;
import cn.branonex.transfer.utils.oil_card_recharge.PayEventUtils;

import com.dratetia.support.network.ApiFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * description:车辆购物优惠折扣选择器
 */

public class CLCSPreferentialView extends FrameLayout {

    private Context context;
    private TextView memberTitleTv;
    private TextView memberSubtitleTv;
    private TextView memberMoneyTv;
    private TextView memberOriginalPriceTv;
    private LinearLayout memberOptionsLayout;
    private TextView couponMoneyTv;
    private TextView couponDescTv;
    private ConstraintLayout memberOptionsHeader;

    private int serviceType;
    private ConstraintLayout memberCl;
    private ConstraintLayout couponCl;
    private ImageView memberOptionsCheck;
    private TextView memberOptionsTitleTv;
    private TextView memberOptionsSubtitleTv;
    private LinearLayout memberOptions;
    private TextView memberOptionsOriginalPrice;
    private TextView memberOptionsMoneyTv;
    private ImageView memberOptionsExpandIcon;
    private List<View> optionViews;
    /**
     * Single summary object given to the payment view and the listener; it is changed in place, so
     * both receive the same instance each time.
     */
    private PreferentialSummary preferentialSummary;
    /**
     * Sentinel compared by identity: while the summary holds this instance, fetch results leave
     * its coupon and extra fee untouched.
     */
    private Coupon emptyCoupon;
    private int productId;
    private int payType;
    /**
     * -1 means no amount has been bound yet; both the fetch and the price refresh return early on
     * it.
     */
    private double totalMoney = -1;
    private PreferentialSelectedListener listener;
    private PaymentChannelsView paymentChannelsView;
    /**
     * Starts with noCoupon, followed by the server's coupons after a successful fetch.
     */
    private List<Coupon> couponList; //优惠券列表
    private String sourceTag;
    private boolean attached = false;
    /**
     * Entry for choosing no coupon. When picked it is stored as the summary's null coupon rather
     * than its coupon, so its Double.MAX_VALUE money never enters the price.
     */
    private Coupon noCoupon;   //不使用优惠券

    public CLCSPreferentialView(Context context) {
        super(context);
        init(context);
    }

    public CLCSPreferentialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CLCSPreferentialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * The amount is also copied into the summary, which refreshPrice reads as the total.
     */
    public void bindData(int payType, int productId, double money, String sourceTag, int serviceType) {
        this.payType = payType;
        this.productId = productId;
        this.totalMoney = money;
        this.sourceTag = sourceTag;
        this.serviceType = serviceType;
        preferentialSummary.setTotalMoney(money);
        getCouponList();
    }

    public void setOnPreferentialSelectedListener(PreferentialSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置支付方式控件并刷新金额
     */
    public void setPaymentChannelsView(PaymentChannelsView paymentChannelsView) {
        this.paymentChannelsView = paymentChannelsView;
        // Refreshes right away so a payment view set after the data is bound still gets the
        // current amount; before bindData this returns early.
        refreshPrice();
    }

    /**
     * 获取优惠券列表
     */
    private void getCouponList() {
        // 0 and -1 are the unset values, so this skips calls made before bindData.
        if (productId == 0 || totalMoney == -1) {
            return;
        }
        // The coupon row stops taking clicks while the request is in flight. Both callbacks turn
        // it back on unless the context is gone.
        couponCl.setClickable(false);
        ApiFactory.create(CarServiceApi.class)
                .getCouponList(productId, totalMoney, serviceType, sourceTag)
                .enqueue(new Callback<ApiResponse<List<Coupon>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<Coupon>>> call, Response<ApiResponse<List<Coupon>>> response) {
                        // The request may finish after the screen is gone; in that case no view is
                        // touched.
                        if (ActivityUtils.isContextDestroyed(context)) {
                            return;
                        }
                        couponCl.setClickable(true);
                        if (response.isSuccessful()) {
                            ApiResponse<List<Coupon>> body = response.body();
                            // body may be null even when the HTTP call succeeded.
                            if (body != null && body.getCode() == 0 && body.getData() != null) {
                                // The list is rebuilt so noCoupon stays first and results from an
                                // earlier fetch are dropped.
                                couponList.clear();
                                couponList.add(noCoupon);
                                couponList.addAll(body.getData());
                                //默认选中可用的优惠券
                                if (preferentialSummary.getCoupon() != emptyCoupon) {
                                    // CardSelector picks the preselected coupon from the new list,
                                    // given noCoupon and the bound amount.
                                    preferentialSummary.setCoupon(CardSelector.pickAvailable(couponList, noCoupon, totalMoney));
                                    //重置额外费用为0
                                    preferentialSummary.setExtraMoney(0);
                                }
                            } else {
                                // A non-zero code or missing data clears the coupon, as an HTTP
                                // error or a network failure does below, so an old coupon is not
                                // priced against a list that failed to load.
                                if (preferentialSummary.getCoupon() != emptyCoupon) {
                                    preferentialSummary.setCoupon(null);
                                    //重置额外费用为0
                                    preferentialSummary.setExtraMoney(0);
                                }
                            }
                        } else {
                            if (preferentialSummary.getCoupon() != emptyCoupon) {
                                preferentialSummary.setCoupon(null);
                                //重置额外费用为0
                                preferentialSummary.setExtraMoney(0);
                            }
                        }
                        //显示优惠券可用状态
                        refreshCouponView();
                        // The label and the price are refreshed whatever the outcome.
                        refreshPrice();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<Coupon>>> call, Throwable t) {
                        if (ActivityUtils.isContextDestroyed(context)) {
                            return;
                        }
                        couponCl.setClickable(true);
                        if (preferentialSummary.getCoupon() != emptyCoupon) {
                            preferentialSummary.setCoupon(null);
                            //重置额外费用为0
                            preferentialSummary.setExtraMoney(0);
                        }
                        //显示优惠券可用状态
                        refreshCouponView();
                        refreshPrice();
                    }
                });
    }

    /**
     * 刷新金额
     */
    private void refreshPrice() {
        // The field is only used here to check that data was bound; the local totalMoney declared
        // below hides it for the rest of the method.
        if (totalMoney == -1) {
            return;
        }
        BigDecimal totalMoney = BigDecimal.valueOf(preferentialSummary.getTotalMoney());
        // With no coupon the discounted amount is simply the total.
        BigDecimal discountMoney = preferentialSummary.getCoupon() != null ?
                BigDecimal.valueOf(preferentialSummary.getTotalMoney()).subtract(BigDecimal.valueOf(preferentialSummary.getCoupon().getMoney()))
                : totalMoney;
        //实付金额=总金额-优惠金额+额外费用
        //小于0按0处理
        preferentialSummary.setActualMoney(BigDecimal.valueOf(Math.max(discountMoney.doubleValue(), 0)).add(BigDecimal.valueOf(preferentialSummary.getExtraMoney())).doubleValue());
        // Example: total 50, coupon 60, extra 5 gives 50 - 60 = -10, raised to 0, plus 5, so the
        // actual amount is 5.
        if (paymentChannelsView != null) {
            // The same summary instance goes first to the payment view, then to the listener.
            paymentChannelsView.updatePayment(payType, preferentialSummary);
        }
        if (listener != null) {
            listener.onPreferentialSelected(preferentialSummary);
        }
    }

    /**
     * 刷新优惠券的状态
     */
    private void refreshCouponView() {
        // Three states: a coupon is chosen, the user explicitly chose no coupon, or none is
        // available.
        if (preferentialSummary.getCoupon() != null) {
            couponMoneyTv.setTextColor(getResources().getColor(R.color.text_black));
            // Coupons with isVip equal to 1 show an icon in place of the description line.
            if (preferentialSummary.getCoupon().getIsVip() == 1) {
                couponMoneyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clcs_icon_vip_coupon, 0, 0, 0);
                couponDescTv.setVisibility(View.GONE);
            } else {
                couponMoneyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                couponDescTv.setVisibility(View.VISIBLE);
            }
            // The money is cut, not rounded, to two decimals, so 12.345 shows as 12.34.
            couponMoneyTv.setText(getResources().getString(R.string.clcs_coupon_money_text, BigDecimal.valueOf(preferentialSummary.getCoupon().getMoney()).setScale(2, BigDecimal.ROUND_DOWN)));
        } else if(preferentialSummary.getNullCoupon()!=null){
            couponMoneyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            couponMoneyTv.setTextColor(getResources().getColor(R.color.new_version_gray));
            couponMoneyTv.setText("不使用优惠券");
            couponDescTv.setVisibility(View.GONE);
        } else{
            couponMoneyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            couponMoneyTv.setTextColor(getResources().getColor(R.color.new_version_gray));
            couponMoneyTv.setText("暂无可用优惠券");
            couponDescTv.setVisibility(View.GONE);
        }
    }

    private void init(Context context) {
        // Inflating first lets the findViewById lookups below find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.widget_preferential, this);
        this.context = context;
        noCoupon = new Coupon();
        noCoupon.setName("不使用优惠券");
        noCoupon.setMoney(Double.MAX_VALUE);
        couponList = new ArrayList<>();
        couponList.add(noCoupon);
        preferentialSummary = new PreferentialSummary();
        emptyCoupon = new Coupon();
        optionViews = new ArrayList<>();
        memberCl = (ConstraintLayout) findViewById(R.id.clcs_preferential_be_member_cl);
        memberTitleTv = findViewById(R.id.clcs_preferential_be_member_title_tv);
        memberSubtitleTv = findViewById(R.id.clcs_preferential_be_member_subtitle_tv);
        memberMoneyTv = findViewById(R.id.clcs_preferential_be_member_money_tv);
        memberOriginalPriceTv = findViewById(R.id.clcs_preferential_be_member_original_price_tv);
        memberOptionsLayout = findViewById(R.id.clcs_preferential_be_member_options_layout);
        memberOptionsHeader = findViewById(R.id.clcs_preferential_be_member_options_header);
        memberOptionsCheck = findViewById(R.id.clcs_preferential_be_member_options_check);
        memberOptionsTitleTv = findViewById(R.id.clcs_preferential_be_member_options_title);
        memberOptionsSubtitleTv = findViewById(R.id.clcs_preferential_be_member_options_subtitle);
        memberOptions = findViewById(R.id.clcs_preferential_be_member_options);
        memberOptionsOriginalPrice = findViewById(R.id.clcs_preferential_be_member_options_original_price);
        memberOptionsMoneyTv = findViewById(R.id.clcs_preferential_be_member_options_money);
        memberOptionsExpandIcon = findViewById(R.id.clcs_preferential_be_member_options_expand_icon);
        couponCl = (ConstraintLayout) findViewById(R.id.clcs_preferential_coupon_cl);
        couponMoneyTv = findViewById(R.id.clcs_preferential_coupon_money_tv);
        couponDescTv = findViewById(R.id.clcs_preferential_coupon_desc_tv);
        couponCl.setOnClickListener(v -> showCouponDialog(v));
    }

    /**
     * 显示优惠券选择列表
     */
    private void showCouponDialog(View v) {
        // The click is only tracked for pay types that map to a non-empty event id.
        String eventId = PayEventUtils.getEventId(payType);
        if (!TextUtils.isEmpty(eventId)) {
            EventTracker.onEvent(getContext(), eventId, "代金券-点击");
        }
        // A list holding only noCoupon means no coupons have been loaded, so the dialog is not
        // shown.
        if (couponList.size() == 1 && couponList.get(0) == noCoupon) {
            //没有优惠券可用
            Toast.makeText(getContext(), "暂无可用优惠券", Toast.LENGTH_SHORT).show();
            return;
        }
        cn.branonex.transfer.ui.carservice.adapter.CouponAdapter adapter = new cn.branonex.transfer.ui.carservice.adapter.CouponAdapter(getContext(), couponList);
        if (preferentialSummary.getCoupon() != null) {
            // indexOf finds the chosen coupon only if it is an element of the current list;
            // otherwise -1 is passed.
            adapter.setSelectedPosition(couponList.indexOf(preferentialSummary.getCoupon()));
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(adapter, -1, (dialog, which) -> {
                    onCouponSelected(dialog, which);
                })
                .show();
    }

    private void onCouponSelected(DialogInterface dialog, int which) {
        // The dialog closes first, so it is gone even when the choice is rejected below.
        dialog.dismiss();
        Coupon couponItem = couponList.get(which);
        // Coupons are matched by code, not by identity, so choosing the current coupon again
        // changes nothing.
        if (preferentialSummary.getCoupon() != null && TextUtils.equals(preferentialSummary.getCoupon().getCouponCode(), couponItem.getCouponCode())) {
            //选中的是同一张代金券
            return;
        }
        //如果总金额低于优惠券的使用门槛，则不让使用
        if (!isCouponUsable(couponItem)) {
            Toast.makeText(getContext(), "优惠券不满足使用条件", Toast.LENGTH_SHORT).show();
            return;
        }
        // The no-coupon entry goes into nullCoupon so refreshPrice sees no discount and the row
        // shows the no-coupon text; a real coupon clears nullCoupon.
        if (couponItem == noCoupon) {
            preferentialSummary.setCoupon(null);
            preferentialSummary.setNullCoupon(noCoupon);
        } else {
            preferentialSummary.setNullCoupon(null);
            preferentialSummary.setCoupon(couponItem);
        }
        //重置额外费用为0
        preferentialSummary.setExtraMoney(0);
        refreshCouponView();
        refreshPrice();
    }

    /**
     * A coupon with no threshold is always usable. Otherwise the bound amount must reach the
     * threshold: a threshold of 100 accepts 100.0 but rejects 99.9.
     */
    private boolean isCouponUsable(Coupon couponItem) {
        Integer minOrderAmount = couponItem.getMinOrderAmount();
        return minOrderAmount == null || !(minOrderAmount > totalMoney);
    }

    /**
     * The pay channel list that shows the amount to pay for the chosen discounts.
     */
    public interface PaymentChannelsView {

        /**
         * Called from refreshPrice with the bound pay type each time the actual amount is
         * recomputed, including after setPaymentChannelsView.
         */
        void updatePayment(int payType, PreferentialSummary preferentialSummary);
    }

    public interface PreferentialSelectedListener {

        /**
         * Receives the same summary after the payment view on each recomputation.
         */
        void onPreferentialSelected(PreferentialSummary preferentialSummary);

    }

}
