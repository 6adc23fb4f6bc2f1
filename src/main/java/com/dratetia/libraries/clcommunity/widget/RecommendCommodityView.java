/*
 * Card showing one recommended product: a square image, title, subtitle, current price with an
 * optional postage tag, a struck-through original price and an optional coupon. setViewData stores
 * the item and binds every field from it. Clicking the card opens the item's URL through the app
 * courier client and records a tracking event. bindData only ever sets the subtitle view to
 * visible and never hides it again; the postage and coupon views are hidden when the item lacks them.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.commodity.RecommendationItem;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.support.common.util.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class RecommendCommodityView extends LinearLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView cpriceView;
    private TextView opriceView;
    private TextView postageView;
    private LinearLayout couponLayout;
    private TextView couponView;
    private RecommendationItem data;
    private int imageSize;

    /**
     * The client is looked up once per view and may be null; onClick checks for that before
     * opening a URL.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public RecommendCommodityView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        int w = ChannelHelper.getScreenWidth(getContext());
        // The image side is 30% of the screen width minus two 10dp margins. A 1080 px screen at
        // density 3 gives 324 - 60 = 264 px.
        imageSize = (int) (0.3 * w) - DensityUtils.dip2px(10.0F) * 2;
        setClickable(true);
        setOnClickListener(this);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clcom_forum_topic_recommend_commodity_view, this, true);
        imageView = (ImageView) findViewById(R.id.iv_commodity_img);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        cpriceView = (TextView) findViewById(R.id.tv_cprice);
        opriceView = (TextView) findViewById(R.id.tv_oprice);
        postageView = (TextView) findViewById(R.id.tv_baoyou);
        couponView = (TextView) findViewById(R.id.tv_coupon);
    }

    public void setViewData(RecommendationItem data) {
        // A null item is stored, but nothing is bound, so the views keep whatever they showed
        // before.
        this.data = data;
        if (this.data == null) {
            return;
        }
        bindData();
    }

    private void bindData() {
        ViewGroup.LayoutParams iglp = imageView.getLayoutParams();
        iglp.height = imageSize;
        iglp.width = imageSize;
        imageView.setLayoutParams(iglp);
        // The URL asks for a 320x320 crop whatever imageSize is; the view's own size was set just
        // above.
        String croppedUrl = ImageUrlUtils.buildCroppedUrl(new Size(320, 320), this.data.getPicture(), 0);
        ImageLoader.display(getContext(), new DisplayOptions.ImageRequestBuilder()
                .url(croppedUrl)
                .target(imageView)
                .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.clcom_icon_goods_default)
                .build());


        setTitleAndToday(data.getName());
        if (!TextUtils.isEmpty(data.getTitle())) {
            subTitleView.setVisibility(VISIBLE);
        }
        subTitleView.setText(data.getTitle());
        // 去掉价格前的货币符号
        if (data.getCprice() != null && data.getCprice().contains("\u00a5")) {
            setCpriceAndPostage(data.getCprice().substring(1, data.getCprice().length()));
        }else {
            setCpriceAndPostage(data.getCprice());
        }
        showOriginalPrice();
        showCoupon();
    }

    private void showCoupon() {
        if (!TextUtils.isEmpty(data.getCoupon_price())){
            couponLayout.setVisibility(View.VISIBLE);
            couponView.setText(String.format("%s元",data.getCoupon_price()));
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 特卖价和原价相同时，不显示原价，否则显示带删除线的原价
     */
    private void showOriginalPrice() {
        // With no original price, the view keeps its current visibility and text.
        if (data.getOprice() == null) {
            return;
        }
        // The comparison uses the raw current price, so any currency sign removed only for display
        // is still part of it.
        if (data.getOprice().equals(data.getCprice())) {
            opriceView.setVisibility(GONE);
        } else {
            opriceView.setVisibility(VISIBLE);
            // setFlags replaces all paint flags, which is why anti-aliasing is set again together
            // with strike-through.
            opriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            opriceView.setText(data.getOprice());
        }
    }

    public void setTitleAndToday(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public void setCpriceAndPostage(String postage) {
        if (TextUtils.isEmpty(postage)) {
            return;
        }
        // The postage tag appears when ispost is 1. The tag and the price are both skipped when
        // the price text is empty.
        if (data.getIspost() == 1) {
            postageView.setVisibility(VISIBLE);
        } else {
            postageView.setVisibility(GONE);
        }
        cpriceView.setText(postage);
    }


    @Override
    public void onClick(View v) {
        // Items without a URL ignore clicks and record no event.
        if (!TextUtils.isEmpty(data.getUrl())) {
            if (courierClient != null) {
                courierClient.openUrl(getContext(), data.getUrl(), "");
            }
            EventTracker.Companion.track(v.getContext(), "592_cpbbscp", "商品总点击");
        }
    }
}
