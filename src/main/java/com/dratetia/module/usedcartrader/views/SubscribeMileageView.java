/*
 * A custom LinearLayout that lets the user pick a mileage range on a RangeSelectWidget whose track
 * runs from 0 to 18, in units of 10,000 km. initView inflates the layout and registers a slider
 * callback. Each slider move rounds both ends to whole numbers, updates the two labels and stores
 * the selection in lowCd/bigCd. setData places the slider from a stored "low-high" string. getData
 * later turns lowCd/bigCd into a NormalRange for the registered MileageRangeListener, so
 * setListener must be called first for anything to be delivered.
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
 * 里程View
 */
public final class SubscribeMileageView extends LinearLayout {

    /**
     * Filled once by initView from the inflated layout; the getters below throw while a field is
     * still null.
     */
    public View rootView;
    public TextView mileageTextView;
    public TextView messageTextView;
    public RangeSelectWidget rangeView;

    /**
     * The current selection as whole-number strings, written by the slider callback and read by
     * getData. Both null means no limit; a null bigCd alone means the range is open upward.
     */
    private String lowCd;
    private String bigCd;
    private MileageRangeListener listener;

    /**
     * Throws Kotlin's uninitialized-property exception instead of returning null, so it is only
     * usable after initView has run.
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

    public final TextView getMileageTextView() {
        TextView textView = this.mileageTextView;
        if (textView == null)
            Intrinsics.throwUninitializedPropertyAccessException("mileageTextView");
        return textView;
    }

    public final void setMileageTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.mileageTextView = textView;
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

    public SubscribeMileageView(Context context) {
        this(context, null);
    }

    public SubscribeMileageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors end here, so every construction path inflates the layout and wires
     * the slider before returning.
     */
    public SubscribeMileageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.initView();
    }

    private void initView() {
        // With a parent and attachToRoot true, inflate adds the layout's children to this view and
        // returns this view, so the findViewById calls search this view's own children.
        View myView = LayoutInflater.from(this.getContext()).inflate(R.layout.cluct_subscribe_mileage_view, this, true);
        Intrinsics.checkNotNullExpressionValue(myView, "LayoutInflater.from(cont…mileage_view, this, true)");
        this.setMView(myView);
        this.setMileageTextView((TextView) myView.findViewById(R.id.number));
        this.setMessageTextView((TextView) myView.findViewById(R.id.message));
        setRangeView((RangeSelectWidget) (myView.findViewById(R.id.mileage_range)));
        // The callback is the only place in this class, apart from the public setters, that
        // changes lowCd/bigCd.
        this.getRangeView().setOnRangeListener(new RangeSelectWidget.RangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRangeChanged(float leftValue, float rightValue) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                Object[] args = new Object[]{Float.valueOf(leftValue)};
                // "%.0f" rounds to a whole number, so a leftValue of 2.6 becomes "3". All the
                // branches below compare these strings, not the floats.
                String lowValue = String.format("%.0f", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(lowValue, "java.lang.String.format(format, *args)");
                stringCompanion = StringCompanionObject.INSTANCE;
                args = new Object[]{Float.valueOf(rightValue)};
                String bigValue = String.format("%.0f", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(bigValue, "java.lang.String.format(format, *args)");
                // The full track (0 to 18) and a collapsed start (0 to 0) both clear the
                // selection: no number, the "unlimited" label, and both codes null.
                if (Intrinsics.areEqual(bigValue, "18") && Intrinsics.areEqual(lowValue, "0")) {
                    getMileageTextView().setText("");
                    getMessageTextView().setText("不限");
                    setLowCd((String) null);
                    setBigCd((String) null);
                } else if (Intrinsics.areEqual(bigValue, "0") && Intrinsics.areEqual(lowValue, "0")) {
                    getMileageTextView().setText("");
                    getMessageTextView().setText("不限");
                    setLowCd((String) null);
                    setBigCd((String) null);
                } else if (Intrinsics.areEqual(bigValue, lowValue)) {
                    getMileageTextView().setText(lowValue);
                    getMessageTextView().setText("万公里");
                    setLowCd(lowValue);
                    setBigCd(lowValue);
                } else {
                    // A right end at 18 means no upper bound. For example, 5 to 18 shows "5" with
                    // the "and above" label and leaves bigCd null. The low-not-18 test always
                    // holds here, because 18 to 18 is caught by the equal-ends branch.
                    if (Intrinsics.areEqual(bigValue, "18") && !Intrinsics.areEqual(lowValue, "18")) {
                        getMileageTextView().setText(lowValue);
                        getMessageTextView().setText("万公里以上");
                        setLowCd(lowValue);
                        setBigCd((String) null);
                    } else if (Intrinsics.areEqual(lowValue, "0") && !Intrinsics.areEqual(bigValue, "18")) {
                        getMileageTextView().setText(bigValue);
                        getMessageTextView().setText("万公里以下");
                        setLowCd(lowValue);
                        setBigCd(bigValue);
                    } else {
                        getMileageTextView().setText(lowValue + "-" + bigValue);
                        getMessageTextView().setText("万公里");
                        setLowCd(lowValue);
                        setBigCd(bigValue);
                    }
                }

            }
        });
    }

    /**
     * Parses "low-high" and moves the slider to fractions of 18. A blank low becomes 0 and a blank
     * high becomes 18. For example, "3-10" gives 0.167 and 0.556, and "5-" gives 0.278 and 1.0. A
     * null value or one without "-" leaves the slider untouched. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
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
            int big = StringsKt.isBlank(list.get(1)) ? 18 : Integer.parseInt(list.get(1));
            this.getRangeView().setPositions(low / 18f, big / 18f);
        }
    }

    /**
     * Reports the stored selection to the listener and does nothing when none is set. The code
     * strings it produces use the same "low-high" form that setData parses.
     */
    public final void getData() {
        MileageRangeListener rangeListener = this.listener;
        if (rangeListener != null) {
            if (this.lowCd == null && this.bigCd == null) {
                // The unlimited selection sends empty strings. An empty value has no "-", so
                // setData would leave the slider alone.
                rangeListener.onRangeChanged(new NormalRange("mileage", "", ""));
            } else if (this.lowCd != null && this.bigCd == null) {
                // For example, lowCd "5" sends the label "5万公里以上" and the code "5-", which setData
                // reads back as 5 to 18.
                rangeListener.onRangeChanged(new NormalRange("mileage", Intrinsics.stringPlus(this.lowCd, "万公里以上"), Intrinsics.stringPlus(this.lowCd, "-")));
            } else if (this.lowCd != null && this.bigCd != null) {
                // For example, 0 to 10 sends "0-10万公里" and "0-10". A null lowCd with a non-null
                // bigCd matches no branch and sends nothing.
                rangeListener.onRangeChanged(new NormalRange("mileage", this.lowCd + "-" + this.bigCd + "万公里", this.lowCd + "-" + this.bigCd));
            }
        }

    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public final void setListener(MileageRangeListener lis) {
        Intrinsics.checkNotNullParameter(lis, "lis");
        this.listener = lis;
    }

    public interface MileageRangeListener {
        void onRangeChanged(NormalRange range);
    }
}
