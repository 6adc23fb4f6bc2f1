/*
 * Presents a mileage-range picker made of a label, a range slider and a confirm button. Each
 * slider move is turned into label text and a pair of string bounds kept in lowCd and bigCd.
 * Pressing confirm turns those bounds into a NormalRange2 keyed "mileage" and hands it to the
 * listener given to setListener. The bounds are state shared by the slider callback and the click
 * handler, so confirm reports whatever the last slider change, or setLowCd/setBigCd, left behind.
 * With neither set, an empty range is sent.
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
 * The view fields are public, but reading them through the getters throws if a field is still
 * null. initView fills all four during construction.
 */
public final class MileageSelectView extends LinearLayout {
    public View mView;
    public TextView mileageTextView;
    public Button btnSure;
    public RangeSelectWidget rangeView;
    /**
     * Text of the rounded low slider value, or null when the selection counts as no filter.
     * Written by the range callback or by setLowCd.
     */
    private String lowCd;
    /**
     * Upper bound text. It is null both for no filter and for an open-ended "以上" selection, where
     * lowCd stays set.
     */
    private String bigCd;
    /**
     * Receives the confirmed range. While it is null, pressing confirm does nothing.
     */
    private MileageSelectListener listener;

    /**
     * Throws UninitializedPropertyAccessException naming "mView" rather than returning null. The
     * other view getters follow the same rule.
     */
    public final View getMView() {
        View view = this.mView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mView");
        }
        return view;
    }

    /**
     * checkNotNullParameter throws on null, so the view setters can replace a view but never clear
     * it.
     */
    public final void setMView(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.mView = view;
    }

    public final TextView getMileageTextView() {
        TextView textView = this.mileageTextView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mileageTextView");
        }
        return textView;
    }

    public final void setMileageTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.mileageTextView = textView;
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
     * Accepts null, which the click handler reads as an unset bound.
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
     * Delegates down to the three-argument constructor, so every construction path ends in
     * initView.
     */
    public MileageSelectView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MileageSelectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * initView runs after the superclass constructor, so getContext() is ready for inflation.
     */
    public MileageSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private final void initView() {
        // Passing this as root with attachToRoot true adds the layout's children to this view and
        // returns this view itself. So mView is this MileageSelectView, and the lookups below
        // search its new children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.widget_mileage_view, this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont\u2026mileage_view, this, true)");
        this.mView = inflate;
        View textView = inflate.findViewById(R.id.tv_mileage);
        Intrinsics.checkNotNullExpressionValue(textView, "mView.findViewById(R.id.tv_mileage)");
        this.mileageTextView = (TextView) textView;
        // mView was assigned just above, so this null check cannot fire here.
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
        // The casts expect tv_mileage to be a TextView, btn_sure a Button and rs_range a
        // RangeSelectWidget in the layout. Any other type throws ClassCastException.
        View rangeWidgetView = rootForRange.findViewById(R.id.rs_range);
        Intrinsics.checkNotNullExpressionValue(rangeWidgetView, "mView.findViewById(R.id.rs_range)");
        this.rangeView = (RangeSelectWidget) rangeWidgetView;
        // Maps the selected range (in units of 10,000 km) to the label and the low/high bounds
        RangeSelectWidget.OnRangeListener rangeListener = new RangeSelectWidget.OnRangeListener() {
            @Override
            public void onRangeChanged(float low, float high) {
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                Object[] lowArgs = {Float.valueOf(low)};
                // "%.0f" rounds half-up to a whole number, so 4.5 becomes "5" and 4.4 becomes "4".
                // Every branch below compares these strings, not the raw floats.
                String lowText = String.format("%.0f", Arrays.copyOf(lowArgs, lowArgs.length));
                Intrinsics.checkNotNullExpressionValue(lowText, "java.lang.String.format(format, *args)");
                StringCompanionObject stringCompanionObject2 = StringCompanionObject.INSTANCE;
                Object[] highArgs = {Float.valueOf(high)};
                String highText = String.format("%.0f", Arrays.copyOf(highArgs, highArgs.length));
                Intrinsics.checkNotNullExpressionValue(highText, "java.lang.String.format(format, *args)");
                // The full span, low "0" to high "18", clears the label and both bounds, so
                // confirm sends empty strings.
                if (Intrinsics.areEqual(highText, "18") && Intrinsics.areEqual(lowText, "0")) {
                    MileageSelectView.this.getMileageTextView().setText("");
                    MileageSelectView.this.setLowCd((String) null);
                    MileageSelectView.this.setBigCd((String) null);
                } else if (Intrinsics.areEqual(highText, "0") && Intrinsics.areEqual(lowText, "0")) {
                    // Both handles at "0" are also cleared rather than reported as a value of
                    // zero.
                    MileageSelectView.this.getMileageTextView().setText("");
                    MileageSelectView.this.setLowCd((String) null);
                    MileageSelectView.this.setBigCd((String) null);
                } else if (Intrinsics.areEqual(highText, lowText)) {
                    // Equal handles store the same text in both bounds. This test comes before the
                    // "18" test, so 18 and 18 lands here with both bounds "18".
                    MileageSelectView.this.getMileageTextView().setText(lowText + "万公里");
                    MileageSelectView.this.setLowCd(lowText);
                    MileageSelectView.this.setBigCd(lowText);
                } else if (Intrinsics.areEqual(highText, "18") && !Intrinsics.areEqual(lowText, "18")) {
                    // High at "18" is open-ended and only lowCd is kept. For example, 5 and 18
                    // gives label "5万公里以上", lowCd "5" and bigCd null.
                    MileageSelectView.this.getMileageTextView().setText(lowText + "万公里以上");
                    MileageSelectView.this.setLowCd(lowText);
                    MileageSelectView.this.setBigCd((String) null);
                } else if (Intrinsics.areEqual(lowText, "0") && !Intrinsics.areEqual(highText, "18")) {
                    // The label says "以下", but both bounds are stored. For example, 0 and 6 keeps
                    // lowCd "0" and bigCd "6", so confirm later sends label "0-6万公里" and value
                    // "0-6".
                    MileageSelectView.this.getMileageTextView().setText(highText + "万公里以下");
                    MileageSelectView.this.setLowCd(lowText);
                    MileageSelectView.this.setBigCd(highText);
                } else {
                    // Both handles strictly inside, for example 3 and 9, give label "3-9万公里" and
                    // bounds "3" and "9".
                    MileageSelectView.this.getMileageTextView().setText(lowText + "-" + highText + "万公里");
                    MileageSelectView.this.setLowCd(lowText);
                    MileageSelectView.this.setBigCd(highText);
                }
            }
        };
        // The range listener is attached only after all three views are found, so the callback can
        // always reach mileageTextView.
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
                // The listener is read at click time, so a listener set at any point before the
                // click is used.
                MileageSelectListener selectListener = MileageSelectView.this.listener;
                if (selectListener != null) {
                    // With no bounds, the value sent is the "mileage" key with an empty label and
                    // an empty value.
                    if (MileageSelectView.this.getLowCd() == null && MileageSelectView.this.getBigCd() == null) {
                        selectListener.onSelected(new NormalRange2("mileage", "", ""));
                    } else if (MileageSelectView.this.getLowCd() != null && MileageSelectView.this.getBigCd() == null) {
                        // Open-ended case: the value ends in "-" with no upper number. For
                        // example, lowCd "5" sends label "5万公里以上" and value "5-".
                        selectListener.onSelected(new NormalRange2("mileage", MileageSelectView.this.getLowCd() + "万公里以上", MileageSelectView.this.getLowCd() + "-"));
                    } else if (MileageSelectView.this.getLowCd() != null && MileageSelectView.this.getBigCd() != null) {
                        // Both bounds set: a single value 7 sends label "7-7万公里" and value "7-7",
                        // and 3 and 9 send "3-9万公里" and "3-9".
                        selectListener.onSelected(new NormalRange2("mileage", MileageSelectView.this.getLowCd() + "-" + MileageSelectView.this.getBigCd() + "万公里", MileageSelectView.this.getLowCd() + "-" + MileageSelectView.this.getBigCd()));
                    }
                }
            }
        });
    }

    public final void setListener(MileageSelectListener mileageSelectListener) {
        // Throws on null, with the exception naming "lis", so this method can replace the listener
        // but not remove it.
        Intrinsics.checkNotNullParameter(mileageSelectListener, "lis");
        this.listener = mileageSelectListener;
    }

    /**
     * Invoked once per confirm click with the "mileage" range, and only while a listener is set.
     */
    public interface MileageSelectListener {
        void onSelected(NormalRange2 normalRange2);
    }
}
