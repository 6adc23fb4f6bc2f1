/*
 * Presents a vehicle-age range picker whose slider runs from 0 to 12. Slider changes set a label
 * and two text bounds, lowCd and bigCd, and the confirm button packs those bounds into a
 * NormalRange2 keyed "car_age" for the listener. The slider callback writes the bounds and the
 * click handler only reads them, so the range sent is the one from the most recent slider move.
 * Values set through setLowCd/setBigCd are read the same way. All views are looked up once in
 * initView while the object is being constructed.
 */
package cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.NormalRange2;
import cn.branonex.transfer.ui.second_hand.widget.RangeSelectWidget;

import java.util.Arrays;

/**
 * Inflates its own layout into itself. After construction the four view fields are non-null unless
 * someone later assigns null straight to these public fields, and the getters throw in that case.
 */
public final class YearSelectView extends LinearLayout {
    public View mView;
    public TextView yearTextView;
    public Button btnSure;
    public RangeSelectWidget rangeView;
    /**
     * Rounded low slider value as text. It is null when the whole span or a zero range is
     * selected.
     */
    private String lowCd;
    /**
     * Rounded high value as text. It is null for no filter and also for the open-ended "年以上" case.
     */
    private String bigCd;
    /**
     * Target of confirm clicks. When it is unset, clicks are ignored.
     */
    private YearSelectListener listener;

    /**
     * Never returns null: a missing view makes Intrinsics throw
     * UninitializedPropertyAccessException with the field name.
     */
    public final View getMView() {
        View view = this.mView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }
        return view;
    }

    /**
     * Null arguments throw through checkNotNullParameter, as in every view setter here.
     */
    public final void setMView(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.mView = view;
    }

    public final TextView getYearTextView() {
        TextView textView = this.yearTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("yearTextView");
        }
        return textView;
    }

    public final void setYearTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.yearTextView = textView;
    }

    public final Button getBtnSure() {
        Button button = this.btnSure;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSure");
        }
        return button;
    }

    public final void setBtnSure(Button button) {
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.btnSure = button;
    }

    public final RangeSelectWidget getRangeView() {
        RangeSelectWidget rangeSelectWidget = this.rangeView;
        if (rangeSelectWidget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rangeView");
        }
        return rangeSelectWidget;
    }

    public final void setRangeView(RangeSelectWidget rangeSelectWidget) {
        Intrinsics.checkNotNullParameter(rangeSelectWidget, "<set-?>");
        this.rangeView = rangeSelectWidget;
    }

    public final String getLowCd() {
        return this.lowCd;
    }

    /**
     * Accepts null, which the confirm handler treats as an absent bound.
     */
    public final void setLowCd(String str) {
        this.lowCd = str;
    }

    public final String getBigCd() {
        return this.bigCd;
    }

    public final void setBigCd(String str) {
        this.bigCd = str;
    }

    /**
     * Passes a null AttributeSet to the next constructor, which adds a default style attribute of
     * 0 before initView runs.
     */
    public YearSelectView(Context context) {
        this(context, (AttributeSet) null);
    }

    public YearSelectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The superclass must be constructed first, since inflation needs getContext().
     */
    public YearSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private final void initView() {
        // Inflating with this as root and attachToRoot true returns this view, so the findViewById
        // calls below search the children just added.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.widget_year_view, this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont\u2026et_year_view, this, true)");
        this.mView = inflate;
        View textView = inflate.findViewById(R.id.tv_year);
        Intrinsics.checkNotNullExpressionValue(textView, "mView.findViewById(R.id.tv_year)");
        this.yearTextView = (TextView) textView;
        // This null check cannot fire, because mView was set two statements earlier.
        View rootForButton = this.mView;
        if (rootForButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }
        View buttonView = rootForButton.findViewById(R.id.btn_sure);
        Intrinsics.checkNotNullExpressionValue(buttonView, "mView.findViewById(R.id.btn_sure)");
        this.btnSure = (Button) buttonView;
        View rootForRange = this.mView;
        if (rootForRange == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }
        // rs_range must be a RangeSelectWidget in widget_year_view; likewise tv_year must be a
        // TextView and btn_sure a Button, or the casts throw.
        View rangeWidgetView = rootForRange.findViewById(R.id.rs_range);
        Intrinsics.checkNotNullExpressionValue(rangeWidgetView, "mView.findViewById(R.id.rs_range)");
        this.rangeView = (RangeSelectWidget) rangeWidgetView;
        // Maps the selected range (in years) to the label and the low/high bounds
        RangeSelectWidget.OnRangeListener rangeListener = new RangeSelectWidget.OnRangeListener() {
            @Override
            public void onRangeChanged(float low, float high) {
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                Object[] lowArgs = {Float.valueOf(low)};
                // Half-up rounding to a whole number, so 2.5 gives "3" and 2.4 gives "2". The
                // branch order below then decides the case by string equality.
                String lowText = String.format("%.0f", Arrays.copyOf(lowArgs, lowArgs.length));
                Intrinsics.checkNotNullExpressionValue(lowText, "java.lang.String.format(format, *args)");
                StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
                Object[] highArgs = {Float.valueOf(high)};
                String highText = String.format("%.0f", Arrays.copyOf(highArgs, highArgs.length));
                Intrinsics.checkNotNullExpressionValue(highText, "java.lang.String.format(format, *args)");
                // 0 to 12 covers the whole slider and counts as no selection: the label is emptied
                // and both bounds become null.
                if (Intrinsics.areEqual(highText, "12") && Intrinsics.areEqual(lowText, "0")) {
                    YearSelectView.this.getYearTextView().setText("");
                    YearSelectView.this.setLowCd((String) null);
                    YearSelectView.this.setBigCd((String) null);
                } else if (Intrinsics.areEqual(highText, "0") && Intrinsics.areEqual(lowText, "0")) {
                    // A zero-width range at 0 is cleared the same way.
                    YearSelectView.this.getYearTextView().setText("");
                    YearSelectView.this.setLowCd((String) null);
                    YearSelectView.this.setBigCd((String) null);
                } else if (Intrinsics.areEqual(highText, lowText)) {
                    // Equal handles, including 12 and 12 because this test runs before the "12"
                    // test, put one value in both bounds, and the label is lowText followed by the
                    // char constant 24180.
                    YearSelectView.this.getYearTextView().setText(lowText + (char) 24180);
                    YearSelectView.this.setLowCd(lowText);
                    YearSelectView.this.setBigCd(lowText);
                } else if (Intrinsics.areEqual(highText, "12") && !Intrinsics.areEqual(lowText, "12")) {
                    // High at "12" keeps only the lower bound. For example, 4 and 12 gives label
                    // "4年以上", lowCd "4" and bigCd null.
                    YearSelectView.this.getYearTextView().setText(lowText + "年以上");
                    YearSelectView.this.setLowCd(lowText);
                    YearSelectView.this.setBigCd((String) null);
                } else if (Intrinsics.areEqual(lowText, "0") && !Intrinsics.areEqual(highText, "12")) {
                    // For example, 0 and 5 shows "5年以下" but stores bounds "0" and "5", so confirm
                    // later sends value "0-5".
                    YearSelectView.this.getYearTextView().setText(highText + "年以下");
                    YearSelectView.this.setLowCd(lowText);
                    YearSelectView.this.setBigCd(highText);
                } else {
                    // General case: for example, 2 and 7 store "2" and "7" and build the label
                    // with a '-' between them and the char 24180 at the end.
                    YearSelectView.this.getYearTextView().setText(lowText + '-' + highText + (char) 24180);
                    YearSelectView.this.setLowCd(lowText);
                    YearSelectView.this.setBigCd(highText);
                }
            }
        };
        // Registered only after rangeView is found, so every callback can update yearTextView.
        RangeSelectWidget rangeSelectWidget = this.rangeView;
        if (rangeSelectWidget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rangeView");
        }
        rangeSelectWidget.setOnRangeListener(rangeListener);
        Button button = this.btnSure;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSure");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Looked up on each click, so a listener set after construction still receives the
                // result.
                YearSelectListener selectListener = YearSelectView.this.listener;
                if (selectListener != null) {
                    // No bounds: the "car_age" key is sent with an empty label and an empty value.
                    if (YearSelectView.this.getLowCd() == null && YearSelectView.this.getBigCd() == null) {
                        selectListener.onSelected(new NormalRange2("car_age", "", ""));
                    } else if (YearSelectView.this.getLowCd() != null && YearSelectView.this.getBigCd() == null) {
                        // Lower bound only: for example, "4" sends label "4年以上" and value "4-",
                        // with nothing after the dash.
                        selectListener.onSelected(new NormalRange2("car_age", YearSelectView.this.getLowCd() + "年以上", YearSelectView.this.getLowCd() + "-"));
                    } else if (YearSelectView.this.getLowCd() != null && YearSelectView.this.getBigCd() != null) {
                        // Both bounds: for example, "2" and "7" send value "2-7". The label uses
                        // the same text plus the char 24180, the same suffix as the equal-handles
                        // label.
                        selectListener.onSelected(new NormalRange2("car_age", YearSelectView.this.getLowCd() + '-' + YearSelectView.this.getBigCd() + (char) 24180, YearSelectView.this.getLowCd() + '-' + YearSelectView.this.getBigCd()));
                    }
                }
            }
        });
    }

    public final void setListener(YearSelectListener yearSelectListener) {
        // A null argument throws naming "lis", so the listener cannot be cleared through this
        // method.
        Intrinsics.checkNotNullParameter(yearSelectListener, "lis");
        this.listener = yearSelectListener;
    }

    /**
     * Called from the confirm click with the "car_age" range. It is not called when no listener
     * has been set.
     */
    public interface YearSelectListener {
        void onSelected(NormalRange2 normalRange2);
    }
}
