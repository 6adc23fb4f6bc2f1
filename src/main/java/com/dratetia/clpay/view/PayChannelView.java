/*
 * Shows one payment channel as a row: the view inflates its layout into itself, then takes the
 * icon and title from a PayChannel. While attached to a window it listens on the default EventBus
 * for DiscountInfoEvent and shows the discount text that matches the channel's pay type.
 * setDataToView must run before an event arrives, or the event is ignored. Registering in
 * onAttachedToWindow and unregistering in onDetachedFromWindow keeps detached rows from receiving
 * events.
 */
package com.dratetia.clpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.clpay.R;
import com.dratetia.clpay.event.DiscountInfoEvent;
import com.dratetia.clpay.model.DiscountInfo;
import com.dratetia.clpay.model.PayChannel;
import com.dratetia.clpay.sdk.PayType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayChannelView extends LinearLayout {
    private ImageView channelIcon;
    private ImageView unionIcon;
    private TextView titleText, contentText;
    private PayChannel channel;
    private LinearLayout selectLayout;
    
    public PayChannelView(Context context) {
        super(context);
        initViews();
    }
    
    private void initViews() {
        // With attachToRoot set to true, the layout's children are added to this LinearLayout, so
        // every findViewById below searches this row.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.clpay_item_channel, this, true);
        channelIcon = (ImageView) v.findViewById(R.id.img_icon);
        unionIcon = (ImageView) v.findViewById(R.id.single_start_img);
        titleText = (TextView) v.findViewById(R.id.title);
        contentText = (TextView) v.findViewById(R.id.tv_content);
        selectLayout = (LinearLayout) v.findViewById(R.id.clpay_payway_select_ywt);
    }
    
    public void setDataToView(PayChannel channel) {
        this.channel = channel;

        // Pay types are compared by their string form. UNION uses the separate single_start_img
        // view, and the other view is set to GONE, so only one icon takes space in the row.
        if(TextUtils.equals(channel.payType.toString(), PayType.UNION.toString())) {
            channelIcon.setVisibility(View.GONE);
            unionIcon.setVisibility(View.VISIBLE);
            unionIcon.setImageResource(channel.iconRes);
        } else {
            channelIcon.setVisibility(View.VISIBLE);
            unionIcon.setVisibility(View.GONE);
            channelIcon.setImageResource(channel.iconRes);
        }

        titleText.setText(channel.title);
    }
    
    @Subscribe
    public void onDiscountInfoEvent(DiscountInfoEvent event) {
        // An event that arrives before setDataToView has stored a channel is dropped, and so is an
        // event without discount info.
        if (channel == null || event.getDiscountInfo() == null) return;

        DiscountInfo discountInfo = event.getDiscountInfo();
        // The first branch whose discount text is non-empty and whose type matches wins. For
        // example, a WECHAT row fails the ALIPAY type check and moves on to the WECHAT branch. If
        // wechatDiscount is empty there, it falls through to the else branch and the text is
        // hidden.
        if (!TextUtils.isEmpty(discountInfo.alipayDiscount) && PayType.ALIPAY.toString().equals(channel.payType.toString())) {
            contentText.setText(discountInfo.alipayDiscount);
            contentText.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(discountInfo.wechatDiscount) && PayType.WECHAT.toString().equals(channel.payType.toString())) {
            contentText.setText(discountInfo.wechatDiscount);
            contentText.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(discountInfo.baiduDiscount) && PayType.BAIDU.toString().equals(channel.payType.toString())) {
            contentText.setText(discountInfo.baiduDiscount);
            contentText.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(discountInfo.ywtDiscount) && PayType.YWT.toString().equals(channel.payType.toString())) {
            contentText.setText(discountInfo.ywtDiscount);
            contentText.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(discountInfo.unionDiscount) && PayType.UNION.toString().equals(channel.payType.toString())) {
            contentText.setText(discountInfo.unionDiscount);
            contentText.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text's space, so the row height stays the same
            // with or without a discount.
            contentText.setVisibility(INVISIBLE);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
