package cn.branonex.transfer.ui.transfer_calculator.widget;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.utils.LayoutExtensionsKt;

public final class CalculatorTopWidget extends LinearLayout {
    public TextView textView1;

    public TextView textView2;

    public TextView textView1Text;

    public TextView textView1Arrow;

    public TextView textView2Text;

    public TextView textView2Arrow;

    public TextView textView3;

    public TextView textView3Text;

    public final TextView getTextView1() {
        TextView view = this.textView1;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView1");
        }

        return view;
    }

    public final void setTextView1(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView1 = view;
    }

    public final TextView getTextView1_text() {
        TextView view = this.textView1Text;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
        }

        return view;
    }

    public final void setTextView1_text(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView1Text = view;
    }

    public final TextView getTextView1_arrow() {
        TextView view = this.textView1Arrow;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
        }

        return view;
    }

    public final void setTextView1_arrow(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView1Arrow = view;
    }

    public final TextView getTextView2() {
        TextView view = this.textView2;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView2");
        }

        return view;
    }

    public final void setTextView2(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView2 = view;
    }

    public final TextView getTextView2_text() {
        TextView view = this.textView2Text;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
        }

        return view;
    }

    public final void setTextView2_text(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView2Text = view;
    }

    public final TextView getTextView2_arrow() {
        TextView view = this.textView2Arrow;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
        }

        return view;
    }

    public final void setTextView2_arrow(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView2Arrow = view;
    }

    public final TextView getTextView3() {
        TextView view = this.textView3;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView3");
        }

        return view;
    }

    public final void setTextView3(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView3 = view;
    }

    public final TextView getTextView3_text() {
        TextView view = this.textView3Text;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
        }

        return view;
    }

    public final void setTextView3_text(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.textView3Text = view;
    }

    public CalculatorTopWidget(final Context context) {
        this(context, (AttributeSet) null);
    }

    public CalculatorTopWidget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalculatorTopWidget(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    private final void initViews() {
        this.setBackgroundColor(-1);
        final View root = LayoutExtensionsKt.inflateView((ViewGroup) this, R.layout.widget_caclulator_top_layout, true);
        final View step1 = root.findViewById(R.id.tv_step_1);
        Intrinsics.checkExpressionValueIsNotNull(step1, "view.findViewById(R.id.tv_step_1)");
        this.textView1 = (TextView) step1;
        final View step1Text = root.findViewById(R.id.tv_step_1_text);
        Intrinsics.checkExpressionValueIsNotNull(step1Text, "view.findViewById(R.id.tv_step_1_text)");
        this.textView1Text = (TextView) step1Text;
        final View stepArrow1 = root.findViewById(R.id.tv_step_arrow_1);
        Intrinsics.checkExpressionValueIsNotNull(stepArrow1, "view.findViewById(R.id.tv_step_arrow_1)");
        this.textView1Arrow = (TextView) stepArrow1;
        final View step2 = root.findViewById(R.id.tv_step_2);
        Intrinsics.checkExpressionValueIsNotNull(step2, "view.findViewById(R.id.tv_step_2)");
        this.textView2 = (TextView) step2;
        final View step2Text = root.findViewById(R.id.tv_step_2_text);
        Intrinsics.checkExpressionValueIsNotNull(step2Text, "view.findViewById(R.id.tv_step_2_text)");
        this.textView2Text = (TextView) step2Text;
        final View stepArrow2 = root.findViewById(R.id.tv_step_arrow_2);
        Intrinsics.checkExpressionValueIsNotNull(stepArrow2, "view.findViewById(R.id.tv_step_arrow_2)");
        this.textView2Arrow = (TextView) stepArrow2;
        final View step3 = root.findViewById(R.id.tv_step_3);
        Intrinsics.checkExpressionValueIsNotNull(step3, "view.findViewById(R.id.tv_step_3)");
        this.textView3 = (TextView) step3;
        final View step3Text = root.findViewById(R.id.tv_step_3_text);
        Intrinsics.checkExpressionValueIsNotNull(step3Text, "view.findViewById(R.id.tv_step_3_text)");
        this.textView3Text = (TextView) step3Text;
    }

    public final void setCurrentStep(final int progress) {
        switch (progress) {
            case 1: {
                TextView view = this.textView1;
                if (this.textView1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1");
                }

                view.setEnabled(false);
                view = this.textView1Text;
                if (this.textView1Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
                }

                view.setEnabled(false);
                view = this.textView1Arrow;
                if (this.textView1Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
                }

                view.setEnabled(false);
                view = this.textView2;
                if (this.textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2");
                }

                view.setEnabled(true);
                view = this.textView2Text;
                if (this.textView2Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
                }

                view.setEnabled(true);
                view = this.textView2Arrow;
                if (this.textView2Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
                }

                view.setEnabled(true);
                view = this.textView3;
                if (this.textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3");
                }

                view.setEnabled(true);
                view = this.textView3Text;
                if (this.textView3Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
                }

                view.setEnabled(true);
                break;
            }
            case 2: {
                TextView view = this.textView1;
                if (this.textView1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1");
                }

                view.setEnabled(false);
                view = this.textView1Text;
                if (this.textView1Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
                }

                view.setEnabled(false);
                view = this.textView1Arrow;
                if (this.textView1Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
                }

                view.setEnabled(false);
                view = this.textView2;
                if (this.textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2");
                }

                view.setEnabled(false);
                view = this.textView2Text;
                if (this.textView2Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
                }

                view.setEnabled(false);
                view = this.textView2Arrow;
                if (this.textView2Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
                }

                view.setEnabled(false);
                view = this.textView3;
                if (this.textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3");
                }

                view.setEnabled(true);
                view = this.textView3Text;
                if (this.textView3Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
                }

                view.setEnabled(true);
                break;
            }
            case 3: {
                TextView view = this.textView1;
                if (this.textView1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1");
                }

                view.setEnabled(false);
                view = this.textView1Text;
                if (this.textView1Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
                }

                view.setEnabled(false);
                view = this.textView1Arrow;
                if (this.textView1Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
                }

                view.setEnabled(false);
                view = this.textView2;
                if (this.textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2");
                }

                view.setEnabled(false);
                view = this.textView2Text;
                if (this.textView2Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
                }

                view.setEnabled(false);
                view = this.textView2Arrow;
                if (this.textView2Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
                }

                view.setEnabled(false);
                view = this.textView3;
                if (this.textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3");
                }

                view.setEnabled(false);
                view = this.textView3Text;
                if (this.textView3Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
                }

                view.setEnabled(false);
            }
        }

    }
}
