/*
 * A custom LinearLayout for choosing a price range on a RangeSelectWidget whose track spans 0 to
 * 60, in units of 万. initView inflates the layout and hooks a slider callback. That callback
 * rounds both ends, refreshes the number and unit labels, and records the selection in
 * lowCd/bigCd. setData restores the slider from a "low-high" string. getData converts the recorded
 * selection into a NormalRange for the PriceRangeListener, so a listener must be registered before
 * getData has any effect.
 */
package com.dratetia.module.usedcartrader.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.model.SubscribeKeyValueBean;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

/**
 * 价格View
 */
public final class SubscribePriceView extends LinearLayout {

    /**
     * Assigned once in initView. Despite its name, yearTextView displays the price number. Each
     * getter throws if its field is still null.
     */
    public View rootView;
    public TextView yearTextView;
    public TextView messageTextView;
    public RangeSelectWidget rangeView;

    /**
     * The recorded selection as whole-number strings, set by the slider callback and consumed by
     * getData. Null in both means any price; a null bigCd alone means no upper limit.
     */
    private String lowCd;
    private String bigCd;
    private PriceRangeListener listener;

    /**
     * Throws Kotlin's uninitialized-property exception rather than returning null, so it is usable
     * only once initView has finished.
     */
    public final View getMView() {
        View view = this.rootView;
        if (view == null) Intrinsics.throwUninitializedPropertyAccessException("mView");
        return view;
    }

    public final void setMView(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.rootView = view;
    }

    public final TextView getYearTextView() {
        TextView textView = this.yearTextView;
        if (textView == null)
            Intrinsics.throwUninitializedPropertyAccessException("yearTextView");
        return textView;
    }

    public final void setYearTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.yearTextView = textView;
    }

    public final TextView getMessageTextView() {
        TextView textView = this.messageTextView;
        if (textView == null)
            Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
        return textView;
    }

    public final void setMessageTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.messageTextView = textView;
    }

    public final RangeSelectWidget getRangeView() {
        RangeSelectWidget rangeSelectWidget = this.rangeView;
        if (rangeSelectWidget == null)
            Intrinsics.throwUninitializedPropertyAccessException("rangeView");
        return rangeSelectWidget;
    }

    public final void setRangeView(RangeSelectWidget rangeSelectWidget) {
        Intrinsics.checkNotNullParameter(rangeSelectWidget, "<set-?>");
        this.rangeView = rangeSelectWidget;
    }

    public final String getLowCd() {
        return this.lowCd;
    }

    public final void setLowCd(String value) {
        this.lowCd = value;
    }

    public final String getBigCd() {
        return this.bigCd;
    }

    public final void setBigCd(String value) {
        this.bigCd = value;
    }

    public SubscribePriceView(Context context) {
        this(context, null);
    }

    public SubscribePriceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor chains here, so each instance inflates its layout and registers the slider
     * callback during construction.
     */
    public SubscribePriceView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.initView();
    }

    private void initView() {
        // Because a parent is given with attachToRoot true, the children are added to this view
        // and this view is returned. The child lookups therefore search this view.
        View myView = LayoutInflater.from(this.getContext()).inflate(R.layout.cluct_subscribe_price_view, this, true);
        Intrinsics.checkNotNullExpressionValue(myView, "LayoutInflater.from(cont…e_price_view, this, true)");
        this.setMView(myView);
        this.setYearTextView((TextView) myView.findViewById(R.id.number));
        this.setMessageTextView((TextView) myView.findViewById(R.id.message));
        setRangeView((RangeSelectWidget) (myView.findViewById(R.id.price_range)));
        // Apart from the public setters, this callback is what updates lowCd/bigCd.
        this.getRangeView().setOnRangeListener(new RangeSelectWidget.RangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRangeChanged(float leftValue, float rightValue) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                Object[] args = new Object[]{Float.valueOf(leftValue)};
                // Formatting with "%.0f" rounds, so 14.5 or more becomes "15". The branches that
                // follow compare these rounded strings.
                String lowValue = String.format("%.0f", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(lowValue, "java.lang.String.format(format, *args)");
                stringCompanion = StringCompanionObject.INSTANCE;
                args = new Object[]{Float.valueOf(rightValue)};
                String bigValue = String.format("%.0f", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(bigValue, "java.lang.String.format(format, *args)");
                // Both the whole track (0 to 60) and 0 to 0 reset the selection: an empty number,
                // the "unlimited" label, and null codes.
                if (Intrinsics.areEqual(bigValue, "60") && Intrinsics.areEqual(lowValue, "0")) {
                    getYearTextView().setText("");
                    getMessageTextView().setText("不限");
                    setLowCd((String) null);
                    setBigCd((String) null);
                } else if (Intrinsics.areEqual(bigValue, "0") && Intrinsics.areEqual(lowValue, "0")) {
                    getYearTextView().setText("");
                    getMessageTextView().setText("不限");
                    setLowCd((String) null);
                    setBigCd((String) null);
                } else if (Intrinsics.areEqual(bigValue, lowValue)) {
                    getYearTextView().setText(lowValue);
                    getMessageTextView().setText("万");
                    setLowCd(lowValue);
                    setBigCd(lowValue);
                } else {
                    // A right end at 60 is read as no ceiling. For example, 20 to 60 shows "20"
                    // with "万以上" and nulls bigCd. The second test is always true here, since 60 to
                    // 60 was handled as equal ends.
                    if (Intrinsics.areEqual(bigValue, "60") && !Intrinsics.areEqual(lowValue, "60")) {
                        getYearTextView().setText(lowValue);
                        getMessageTextView().setText("万以上");
                        setLowCd(lowValue);
                        setBigCd((String) null);
                    } else if (Intrinsics.areEqual(lowValue, "0") && !Intrinsics.areEqual(bigValue, "60")) {
                        getYearTextView().setText(bigValue);
                        getMessageTextView().setText("万以下");
                        setLowCd(lowValue);
                        setBigCd(bigValue);
                    } else {
                        getYearTextView().setText(lowValue + "-" + bigValue);
                        getMessageTextView().setText("万");
                        setLowCd(lowValue);
                        setBigCd(bigValue);
                    }
                }

            }
        });
    }

    /**
     * Splits the value on "-" and sets slider positions as fractions of 60. A blank first part
     * means 0 and a blank second part means 60, so "10-30" gives 0.167 and 0.5, and "20-" gives
     * 0.333 and 1.0. A null value or a single part changes nothing. Non-numeric text throws
     * NumberFormatException.
     */
    public final void setData(SubscribeKeyValueBean data) {
        Intrinsics.checkNotNullParameter(data, "data");
        int low = 0;
        List<String> list = null;
        if (data.getValue() != null) {
            list = StringsKt.split(data.getValue(), new String[]{"-"}, false, 0);
        }
        if (list != null && list.size() > 1) {
            if (!StringsKt.isBlank(list.get(0))) {
                low = Integer.parseInt(list.get(0));
            }
            int big = StringsKt.isBlank(list.get(1)) ? 60 : Integer.parseInt(list.get(1));
            this.getRangeView().setPositions(low / 60f, big / 60f);
        }
    }

    /**
     * Delivers the recorded selection to the listener and is silent when there is none. Codes are
     * written as "low-high" so setData can parse them back.
     */
    public final void getData() {
        PriceRangeListener rangeListener = this.listener;
        if (rangeListener != null) {
            if (this.lowCd == null && this.bigCd == null) {
                // Any price is sent as empty label and code. setData ignores an empty value
                // because it has no "-".
                rangeListener.onRangeChanged(new NormalRange("price", "", ""));
            } else if (this.lowCd != null && this.bigCd == null) {
                // For example, lowCd "20" sends "20万以上" with the code "20-", which setData
                // restores as 20 to 60.
                rangeListener.onRangeChanged(new NormalRange("price", Intrinsics.stringPlus(this.lowCd, "万以上"), Intrinsics.stringPlus(this.lowCd, "-")));
            } else if (this.lowCd != null && this.bigCd != null) {
                // For example, 10 to 30 sends "10-30万" and "10-30". A null lowCd paired with a
                // non-null bigCd falls through all branches, and no callback is made.
                rangeListener.onRangeChanged(new NormalRange("price", this.lowCd + "-" + this.bigCd + "万", this.lowCd + "-" + this.bigCd));
            }
        }

    }

    /**
     * Only one listener is kept; a later call overwrites the earlier one.
     */
    public final void setListener(PriceRangeListener lis) {
        Intrinsics.checkNotNullParameter(lis, "lis");
        this.listener = lis;
    }

    public interface PriceRangeListener {
        void onRangeChanged(NormalRange range);
    }
}
