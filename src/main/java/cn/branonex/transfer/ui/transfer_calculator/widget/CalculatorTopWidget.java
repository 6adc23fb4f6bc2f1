/*
 * Shows a three-step progress header: the constructor chain inflates a layout into this widget,
 * paints it white and caches eight TextViews from it, and setCurrentStep then switches their
 * enabled states to show how far the user has got. Each step has a label view and a text view, and
 * steps 1 and 2 also have an arrow view. The getters throw UninitializedPropertyAccessException if
 * a field is read while it is still null, and the setters reject null. Progress is carried only by
 * each view's enabled flag, so how an enabled or a disabled view looks comes from the inflated
 * layout.
 */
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
    /**
     * Label view of step 1, filled by initViews during construction; it is public, so code can
     * read it without the null check that the getter makes.
     */
    public TextView step1View;

    /**
     * Label view of step 2, filled by initViews.
     */
    public TextView step2View;

    /**
     * Text view under the step 1 label.
     */
    public TextView step1Text;

    /**
     * Arrow view between step 1 and step 2; it is disabled together with step 1.
     */
    public TextView step1Arrow;

    public TextView step2Text;

    /**
     * Arrow view between step 2 and step 3; it is disabled together with step 2.
     */
    public TextView step2Arrow;

    /**
     * Step 3 is the last step, so it has a label and a text view but no arrow.
     */
    public TextView step3View;

    public TextView step3Text;

    /**
     * Returns the cached step 1 label; a read before initViews has filled it throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    public final TextView getStep1View() {
        TextView view = this.step1View;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView1");
        }

        return view;
    }

    /**
     * Replaces only the cached reference, and a null argument throws; the old view stays in the
     * inflated layout, and setCurrentStep changes the new one from then on.
     */
    public final void setStep1View(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step1View = view;
    }

    public final TextView getStep1Text() {
        TextView view = this.step1Text;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
        }

        return view;
    }

    public final void setStep1Text(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step1Text = view;
    }

    /**
     * The error text passed here names the arrow field by its layout-style name, not by the Java
     * field name.
     */
    public final TextView getStep1Arrow() {
        TextView view = this.step1Arrow;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
        }

        return view;
    }

    public final void setStep1Arrow(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step1Arrow = view;
    }

    public final TextView getStep2View() {
        TextView view = this.step2View;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView2");
        }

        return view;
    }

    public final void setStep2View(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step2View = view;
    }

    public final TextView getStep2Text() {
        TextView view = this.step2Text;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
        }

        return view;
    }

    public final void setStep2Text(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step2Text = view;
    }

    public final TextView getStep2Arrow() {
        TextView view = this.step2Arrow;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
        }

        return view;
    }

    public final void setStep2Arrow(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step2Arrow = view;
    }

    /**
     * Same guard as the other getters: it throws rather than return a null label for step 3.
     */
    public final TextView getStep3View() {
        TextView view = this.step3View;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView3");
        }

        return view;
    }

    public final void setStep3View(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step3View = view;
    }

    public final TextView getStep3Text() {
        TextView view = this.step3Text;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
        }

        return view;
    }

    public final void setStep3Text(TextView view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.step3Text = view;
    }

    /**
     * Code-only constructor; it chains through the two-argument form to the full one, so initViews
     * runs exactly once whichever constructor is used.
     */
    public CalculatorTopWidget(final Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Constructor used when inflating from XML; it passes defStyleAttr 0, so no theme style
     * attribute is applied.
     */
    public CalculatorTopWidget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and initViews runs after super so the views are added to a
     * fully built LinearLayout.
     */
    public CalculatorTopWidget(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    /**
     * Sets an opaque white background (-1 is 0xFFFFFFFF as ARGB), inflates the step layout into
     * this widget, then looks up each step view by id.
     */
    private final void initViews() {
        this.setBackgroundColor(-1);
        final View root = LayoutExtensionsKt.inflateView((ViewGroup) this, R.layout.widget_caclulator_top_layout, true);
        final View step1 = root.findViewById(R.id.tv_step_1);
        // Each lookup is checked for null before the cast, so a layout missing one of these ids
        // fails here at construction rather than later in setCurrentStep; a view with the right id
        // that is not a TextView fails at the cast.
        Intrinsics.checkExpressionValueIsNotNull(step1, "view.findViewById(R.id.tv_step_1)");
        this.step1View = (TextView) step1;
        final View step1Text = root.findViewById(R.id.tv_step_1_text);
        Intrinsics.checkExpressionValueIsNotNull(step1Text, "view.findViewById(R.id.tv_step_1_text)");
        this.step1Text = (TextView) step1Text;
        final View stepArrow1 = root.findViewById(R.id.tv_step_arrow_1);
        Intrinsics.checkExpressionValueIsNotNull(stepArrow1, "view.findViewById(R.id.tv_step_arrow_1)");
        this.step1Arrow = (TextView) stepArrow1;
        final View step2 = root.findViewById(R.id.tv_step_2);
        Intrinsics.checkExpressionValueIsNotNull(step2, "view.findViewById(R.id.tv_step_2)");
        this.step2View = (TextView) step2;
        final View step2Text = root.findViewById(R.id.tv_step_2_text);
        Intrinsics.checkExpressionValueIsNotNull(step2Text, "view.findViewById(R.id.tv_step_2_text)");
        this.step2Text = (TextView) step2Text;
        final View stepArrow2 = root.findViewById(R.id.tv_step_arrow_2);
        Intrinsics.checkExpressionValueIsNotNull(stepArrow2, "view.findViewById(R.id.tv_step_arrow_2)");
        this.step2Arrow = (TextView) stepArrow2;
        final View step3 = root.findViewById(R.id.tv_step_3);
        Intrinsics.checkExpressionValueIsNotNull(step3, "view.findViewById(R.id.tv_step_3)");
        this.step3View = (TextView) step3;
        final View step3Text = root.findViewById(R.id.tv_step_3_text);
        Intrinsics.checkExpressionValueIsNotNull(step3Text, "view.findViewById(R.id.tv_step_3_text)");
        this.step3Text = (TextView) step3Text;
    }

    /**
     * Disables every view up to and including the given step, and the arrows leading out of those
     * steps, and enables the rest. For 1 only step 1's three views are disabled; for 2 steps 1 and
     * 2 and both arrows are; for 3 all eight are. Any other value, including 0, leaves every view
     * as it was.
     */
    public final void setCurrentStep(final int progress) {
        switch (progress) {
            case 1: {
                TextView view = this.step1View;
                if (this.step1View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1");
                }

                // Each null check throws before setEnabled if a field was never filled or was
                // cleared.
                view.setEnabled(false);
                view = this.step1Text;
                if (this.step1Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
                }

                view.setEnabled(false);
                view = this.step1Arrow;
                if (this.step1Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
                }

                view.setEnabled(false);
                view = this.step2View;
                if (this.step2View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2");
                }

                // Steps 2 and 3 are enabled here explicitly, so a move back from step 2 or 3 to
                // step 1 turns them on again.
                view.setEnabled(true);
                view = this.step2Text;
                if (this.step2Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
                }

                view.setEnabled(true);
                view = this.step2Arrow;
                if (this.step2Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
                }

                view.setEnabled(true);
                view = this.step3View;
                if (this.step3View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3");
                }

                view.setEnabled(true);
                view = this.step3Text;
                if (this.step3Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
                }

                view.setEnabled(true);
                break;
            }
            case 2: {
                TextView view = this.step1View;
                if (this.step1View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1");
                }

                view.setEnabled(false);
                view = this.step1Text;
                if (this.step1Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
                }

                view.setEnabled(false);
                view = this.step1Arrow;
                if (this.step1Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
                }

                view.setEnabled(false);
                view = this.step2View;
                if (this.step2View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2");
                }

                // Step 2 and its arrow are now disabled as well, leaving only step 3 enabled.
                view.setEnabled(false);
                view = this.step2Text;
                if (this.step2Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
                }

                view.setEnabled(false);
                view = this.step2Arrow;
                if (this.step2Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
                }

                view.setEnabled(false);
                view = this.step3View;
                if (this.step3View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3");
                }

                view.setEnabled(true);
                view = this.step3Text;
                if (this.step3Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
                }

                view.setEnabled(true);
                break;
            }
            case 3: {
                TextView view = this.step1View;
                if (this.step1View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1");
                }

                view.setEnabled(false);
                view = this.step1Text;
                if (this.step1Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_text");
                }

                view.setEnabled(false);
                view = this.step1Arrow;
                if (this.step1Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView1_arrow");
                }

                view.setEnabled(false);
                view = this.step2View;
                if (this.step2View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2");
                }

                view.setEnabled(false);
                view = this.step2Text;
                if (this.step2Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_text");
                }

                view.setEnabled(false);
                view = this.step2Arrow;
                if (this.step2Arrow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView2_arrow");
                }

                view.setEnabled(false);
                view = this.step3View;
                if (this.step3View == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3");
                }

                // At step 3 every view is disabled; this is the last case, so leaving out a break
                // here changes nothing.
                view.setEnabled(false);
                view = this.step3Text;
                if (this.step3Text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textView3_text");
                }

                view.setEnabled(false);
            }
        }

    }
}
