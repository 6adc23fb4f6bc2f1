/*
 * Builds a row of equal-width condition headers from a list of RankCondition. Each header is
 * paired with a ConditionListView of options, shown inside a FrameLayout that the owner supplies.
 * Tapping a header checks it, makes it bold and swaps its option list into that container. Tapping
 * it again, tapping the container or picking an option clears the selection and hides the
 * container. After a pick is passed to the owner's callback, the header text is refreshed from the
 * group's currentSelect; setCheckedCallBack must run before any pick, and without
 * setConditionContentView the lists never appear.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.model.ConditionInfo;
import cn.branonex.baojia.model.ConditionItem;

import java.util.ArrayList;
import java.util.List;

public final class ConditionView extends LinearLayout {
    /**
     * Null until setCheckedCallBack runs; every option list calls it through its wrapper, so a
     * pick made earlier throws NullPointerException.
     */
    private Function2<? super ConditionItem, ? super String, Unit> checkCallBack;
    /**
     * Supplied by the owner; while it is null, showing and hiding do nothing.
     */
    private FrameLayout contentContainer;
    /**
     * One option view per added condition, appended in the order its header is created.
     */
    private ArrayList<View> listContentView;
    /**
     * The header whose option list is open, or null when none is; at most one header is checked
     * and bold at a time.
     */
    private CheckedTextView selectedView;

    public ConditionView(Context context) {
        super(context);
        initView();
    }

    public ConditionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ConditionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private final void initView() {
        this.listContentView = new ArrayList<>();
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Adds one header per entry, and an empty list adds nothing. Option lists are built right
     * away, so each one exists before any tap.
     */
    public final void addConditions(List<RankCondition> list) {
        Intrinsics.checkParameterIsNotNull(list, "data");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            final RankCondition conditionGroup = list.get(i);
            // Inflated with no parent, so the layout's own root params are dropped; weighted
            // params are set further down.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_condition_view, (ViewGroup) null);
            final CheckedTextView checkedTextView = (CheckedTextView) inflate.findViewById(R.id.ctv_text);
            Intrinsics.checkExpressionValueIsNotNull((Object) checkedTextView, "textView");
            ConditionInfo condition_info = conditionGroup.getCondition_info();
            // A condition without info gets null text, which a TextView shows as empty.
            checkedTextView.setText(condition_info != null ? condition_info.getCondition_name() : null);
            final ConditionListView contentView = new ConditionListView(getContext());
            // Captures this condition and its header, so each option list updates only the header
            // it belongs to.
            Function2<ConditionItem, String, Unit> optionCallBack = new Function2<ConditionItem, String, Unit>() {
                @Override
                public Unit invoke(ConditionItem conditionOption, String str) {
                    onOptionSelected(conditionOption, str);
                    return Unit.INSTANCE;
                }

                public final void onOptionSelected(ConditionItem conditionOption, String str) {
                    Intrinsics.checkParameterIsNotNull(conditionOption, "");
                    // Closes the open panel and unchecks the header before the owner's callback
                    // runs.
                    clearSelection();
                    checkCallBack.invoke(conditionOption, str);
                    // Read after the callback, so any change to currentSelect made during the pick
                    // is shown; a null selection leaves the header text unchanged.
                    ConditionItem currentSelect = conditionGroup.getCurrentSelect();
                    if (currentSelect != null) {
                        // "-1" means no option chosen, so show the condition's own name
                        if (TextUtils.equals("-1", currentSelect.getValue())) {
                            Intrinsics.checkExpressionValueIsNotNull((Object) checkedTextView, "textView");
                            ConditionInfo condition_info = conditionGroup.getCondition_info();
                            checkedTextView.setText(condition_info != null ? condition_info.getCondition_name() : null);
                            return;
                        }
                        Intrinsics.checkExpressionValueIsNotNull((Object) checkedTextView, "textView");
                        checkedTextView.setText(currentSelect.getName());
                    }
                }
            };
            contentView.setConditions(optionCallBack, conditionGroup);
            this.listContentView.add(contentView);
            // Copied into a final local so the anonymous listener can capture this loop position.
            final int index = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The previous header is unchecked and un-bolded first, even when it is the
                    // header being tapped again.
                    CheckedTextView previousView = selectedView;
                    if (previousView != null) {
                        previousView.setChecked(false);
                    }
                    CheckedTextView previousText = selectedView;
                    if (previousText != null) {
                        previousText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    // Tapping the open condition again closes it
                    selectedView = Intrinsics.areEqual((Object) selectedView, (Object) checkedTextView) ? null : checkedTextView;
                    if (selectedView != null) {
                        CheckedTextView currentView = selectedView;
                        if (currentView != null) {
                            currentView.setChecked(true);
                        }
                        CheckedTextView currentText = selectedView;
                        if (currentText != null) {
                            currentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        }
                        // setCurrentContentView empties the container before adding, so the option
                        // list is never added while the container still holds an earlier one.
                        setCurrentContentView(listContentView.get(index));
                        return;
                    }
                    hideContent();
                }
            });
            // Zero width with weight 1 splits the row evenly; for example, four headers each take
            // a quarter of it.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "itemView");
            inflate.setLayoutParams(layoutParams);
            addView(inflate);
        }
    }

    public final void setConditionContentView(FrameLayout frameLayout) {
        Intrinsics.checkParameterIsNotNull(frameLayout, "view");
        this.contentContainer = frameLayout;
        FrameLayout container = this.contentContainer;
        if (container != null) {
            // Tapping the container itself clears the selection and hides it, like tapping the
            // open header again.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    clearSelection();
                }
            });
        }
    }

    private final void hideContent() {
        FrameLayout frameLayout = this.contentContainer;
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    private final void setCurrentContentView(View view) {
        FrameLayout frameLayout = this.contentContainer;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by option picks and container taps; when nothing is selected it only hides the
     * container.
     */
    private final void clearSelection() {
        CheckedTextView checkedTextView = this.selectedView;
        if (checkedTextView != null) {
            checkedTextView.setChecked(false);
        }
        CheckedTextView checkedTextView2 = this.selectedView;
        if (checkedTextView2 != null) {
            checkedTextView2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        this.selectedView = null;
        hideContent();
    }

    public final void setCheckedCallBack(Function2<? super ConditionItem, ? super String, Unit> onCheck) {
        Intrinsics.checkParameterIsNotNull(onCheck, "onCheck");
        this.checkCallBack = onCheck;
    }
}
