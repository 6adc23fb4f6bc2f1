/*
 * Displays a car-age range picker: a RangeSelectWidget, a text label summarising the chosen span,
 * and a confirm button. Each slider change rounds both ends to whole years, updates the label, and
 * stores the bounds in lowCd and bigCd. A null bound means that side is open. On confirm, those
 * stored bounds become a NormalRange with the key "car_age", which is sent to the listener.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;

/**
 * 车龄区间选择view
 */

public final class YearRangeView extends LinearLayout {

    public View mView;
    public TextView yearTextView;
    public Button btnSure;

    @Nullable
    private OnYearSelectListener listener;

    public RangeSelectWidget rangeView;
    /**
     * lowCd and bigCd are whole-year strings written by the slider callback; null means no bound
     * on that side. Both start as null, so confirming before any slider move reports the empty
     * range.
     */
    private String lowCd;
    private String bigCd;

    public View getMView() {
        return mView;
    }

    public void setMView(View mView) {
        this.mView = mView;
    }

    public TextView getYearTextView() {
        return yearTextView;
    }

    public void setYearTextView(TextView yearTextView) {
        this.yearTextView = yearTextView;
    }

    public Button getBtnSure() {
        return btnSure;
    }

    public void setBtnSure(Button btnSure) {
        this.btnSure = btnSure;
    }

    public RangeSelectWidget getRangeView() {
        return rangeView;
    }

    public void setRangeView(RangeSelectWidget rangeView) {
        this.rangeView = rangeView;
    }

    public String getLowCd() {
        return lowCd;
    }

    public void setLowCd(String lowCd) {
        this.lowCd = lowCd;
    }

    public String getBigCd() {
        return bigCd;
    }

    public void setBigCd(String bigCd) {
        this.bigCd = bigCd;
    }

    public YearRangeView(Context context) {
        this(context, null);
    }

    public YearRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.cluct_widget_year_view, this, true);
        yearTextView = mView.findViewById(R.id.tv_year);
        btnSure = mView.findViewById(R.id.btn_sure);
        rangeView = mView.findViewById(R.id.rs_range);

        rangeView.setOnRangeListener(new RangeSelectWidget.RangeListener() {
            @Override
            public void onRangeChanged(float low, float big) {
                // "%.0f" rounds to the nearest whole number, so 3.6 becomes "4" and all the
                // comparisons below work on rounded strings.
                String lowFixStr = String.format("%.0f", low);
                String bigFixStr = String.format("%.0f", big);

                // Branch order matters: 0-12 and 0-0 are cleared before the equal-ends check, so
                // only other equal pairs, such as 12-12, reach it. A top end of 12 is treated as
                // open, and a bottom end of 0 keeps lowCd as "0".
                if (bigFixStr.equals("12") && lowFixStr.equals("0")) {
                    //不限
                    yearTextView.setText("");
                    lowCd = null;
                    bigCd = null;
                } else if (bigFixStr.equals("0") && lowFixStr.equals("0")) {
                    //0年
                    yearTextView.setText("");
                    lowCd = null;
                    bigCd = null;
                } else if (bigFixStr.equals(lowFixStr)) {
                    //只有其中一个值
                    yearTextView.setText(lowFixStr + "年");
                    lowCd = lowFixStr;
                    bigCd = bigFixStr;
                } else if (bigFixStr.equals("12") && !lowFixStr.equals("12")) {
                    //2年以上
                    yearTextView.setText(lowFixStr + "年以上");
                    lowCd = lowFixStr;
                    bigCd = null;
                } else if (lowFixStr.equals("0") && !bigFixStr.equals("12")) {
                    //2年以下
                    yearTextView.setText(bigFixStr + "年以下");
                    lowCd = lowFixStr;
                    bigCd = bigFixStr;
                } else {
                    //2-4年
                    yearTextView.setText(lowFixStr + "-" + bigFixStr + "年");

                    lowCd = lowFixStr;
                    bigCd = bigFixStr;
                }

            }
        });

        // Converts the stored bounds into a NormalRange. A null lowCd with a non-null bigCd can
        // only be set through the public setters, and in that case no callback fires.
        btnSure.setOnClickListener(view -> {
            OnYearSelectListener listener = YearRangeView.this.listener;
            if (listener != null) {
                if (getLowCd() == null && getBigCd() == null) {
                    // Both bounds cleared: the range is reported with an empty label and an empty
                    // value.
                    NormalRange range = new NormalRange("car_age", "", "");
                    listener.onYearSelected(range);
                } else if (getLowCd() != null && getBigCd() == null) {
                    NormalRange range = new NormalRange("car_age", getLowCd() + "年以上", getLowCd() + "-");
                    listener.onYearSelected(range);
                } else if (getLowCd() != null && getBigCd() != null) {
                    // Both bounds set: low 2 and big 4 give label "2-4年" and value "2-4"; equal
                    // ends such as 5 and 5 give "5-5年".
                    NormalRange range = new NormalRange("car_age", getLowCd() + "-" + getBigCd() + "年", getLowCd() + "-" + getBigCd());
                    listener.onYearSelected(range);
                }
            }
        });
    }

    public interface OnYearSelectListener {
        void onYearSelected(NormalRange range);
    }

    public void setOnYearSelectListener(OnYearSelectListener lis) {
        this.listener = lis;
    }


}
