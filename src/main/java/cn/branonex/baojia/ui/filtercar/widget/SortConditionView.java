/*
 * Shows a row of up to five checkable sort options for one condition group and moves a single
 * check mark between them. bindCondition fills the options from the group's items by index and
 * gives each option a listener. On click, that listener fetches its option through a static getter
 * and calls onOptionClicked, which forwards to applySelection. applySelection logs an event, moves
 * the check to the clicked view and moves the checked and pre-checked flags on the group's current
 * item. It then runs the bound callback, with selectedView holding the view it last checked.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.ConditionInfo;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;

import java.util.List;

public final class SortConditionView extends ConditionPanel {
    /**
     * The five options are assigned once in addBackgroundView from the inflated layout. The static
     * getters and bindCondition throw if one is still unset.
     */
    private CheckedTextView option1;
    private CheckedTextView option2;
    private CheckedTextView option3;
    private CheckedTextView option4;
    private CheckedTextView option5;
    /**
     * Holds the option last checked by applySelection, or null before the first click. It belongs
     * to this view, so binding another condition does not reset it.
     */
    private CheckedTextView selectedView;

    /**
     * These static accessors let the package-level listener classes read the private option fields
     * when a click arrives.
     */
    public static final CheckedTextView getOption1(SortConditionView sortView) {
        CheckedTextView checkedTextView = sortView.option1;
        if (checkedTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return checkedTextView;
    }

    /**
     * This is the shared entry point for all five listener classes, and it only forwards to the
     * private applySelection.
     */
    public static final void onOptionClicked(SortConditionView sortView, CheckedTextView textView, RankCondition conditionInfo, ConditionItem condition, Function0 onClick) {
        sortView.applySelection(textView, conditionInfo, condition, onClick);
    }

    public static final CheckedTextView getOption2(SortConditionView sortView) {
        CheckedTextView checkedTextView = sortView.option2;
        if (checkedTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return checkedTextView;
    }

    public static final CheckedTextView getOption4(SortConditionView sortView) {
        CheckedTextView checkedTextView = sortView.option4;
        if (checkedTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return checkedTextView;
    }

    public static final CheckedTextView getOption3(SortConditionView sortView) {
        CheckedTextView checkedTextView = sortView.option3;
        if (checkedTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return checkedTextView;
    }

    public static final CheckedTextView getOption5(SortConditionView sortView) {
        CheckedTextView checkedTextView = sortView.option5;
        if (checkedTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return checkedTextView;
    }

    /**
     * Because the options are assigned during construction, bindCondition can be called as soon as
     * the constructor returns.
     */
    public SortConditionView(Context context) {
        super(context);
        addBackgroundView();
    }

    /**
     * Inflates the sort layout without a parent, adds it as a child and picks out the five
     * options. A missing id makes the not-null check throw, and a view that is not a
     * CheckedTextView makes the cast throw.
     */
    private final void addBackgroundView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View inflate = layoutInflater.inflate(cn.branonex.baojia.R.layout.bj_widget_sort_cview, null);
        addView(inflate);
        View option1View = inflate.findViewById(R.id.ctv_1);
        Intrinsics.checkExpressionValueIsNotNull(option1View, "inflate.findViewById(R.id.ctv_1)");
        this.option1 = (CheckedTextView) option1View;
        View option2View = inflate.findViewById(R.id.ctv_2);
        Intrinsics.checkExpressionValueIsNotNull(option2View, "inflate.findViewById(R.id.ctv_2)");
        this.option2 = (CheckedTextView) option2View;
        View option3View = inflate.findViewById(R.id.ctv_3);
        Intrinsics.checkExpressionValueIsNotNull(option3View, "inflate.findViewById(R.id.ctv_3)");
        this.option3 = (CheckedTextView) option3View;
        View option4View = inflate.findViewById(R.id.ctv_4);
        Intrinsics.checkExpressionValueIsNotNull(option4View, "inflate.findViewById(R.id.ctv_4)");
        this.option4 = (CheckedTextView) option4View;
        View option5View = inflate.findViewById(R.id.ctv_5);
        Intrinsics.checkExpressionValueIsNotNull(option5View, "inflate.findViewById(R.id.ctv_5)");
        this.option5 = (CheckedTextView) option5View;
    }

    @Override
    public void clearSelection() {
    }

    /**
     * Item i of condition_list goes to option i+1. That option is made visible, labelled with the
     * item's name and given a listener holding the item, this view, the group and onClick. Options
     * with no matching item keep their current visibility, text and listener, and a null list
     * changes nothing. Calling it again replaces the listeners of every option it reaches.
     */
    @Override
    public void bindCondition(RankCondition info, Function0<Unit> onClick) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        List<ConditionItem> list = info.getCondition_list();
        if (list != null) {
            int size = list.size();
            // With six items, indexes 0 to 4 fill options 1 to 5, and index 5 falls to the default
            // case without effect.
            for (int i = 0; i < size; i++) {
                ConditionItem conditionItem = list.get(i);
                switch (i) {
                    case 0:
                        CheckedTextView checkedTextView = this.option1;
                        if (checkedTextView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView.setVisibility(View.VISIBLE);
                        CheckedTextView checkedTextView2 = this.option1;
                        if (checkedTextView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView2.setText(conditionItem.getName());
                        CheckedTextView checkedTextView3 = this.option1;
                        if (checkedTextView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView3.setOnClickListener(new FirstOptionClickListener(conditionItem, this, info, onClick));
                        break;
                    case 1:
                        CheckedTextView checkedTextView4 = this.option2;
                        if (checkedTextView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView4.setVisibility(View.VISIBLE);
                        CheckedTextView checkedTextView5 = this.option2;
                        if (checkedTextView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView5.setText(conditionItem.getName());
                        CheckedTextView checkedTextView6 = this.option2;
                        if (checkedTextView6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView6.setOnClickListener(new SecondOptionClickListener(conditionItem, this, info, onClick));
                        break;
                    case 2:
                        CheckedTextView checkedTextView7 = this.option3;
                        if (checkedTextView7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView7.setVisibility(View.VISIBLE);
                        CheckedTextView checkedTextView8 = this.option3;
                        if (checkedTextView8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView8.setText(conditionItem.getName());
                        CheckedTextView checkedTextView9 = this.option3;
                        if (checkedTextView9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView9.setOnClickListener(new ThirdOptionClickListener(conditionItem, this, info, onClick));
                        break;
                    case 3:
                        CheckedTextView checkedTextView10 = this.option4;
                        if (checkedTextView10 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView10.setVisibility(View.VISIBLE);
                        CheckedTextView checkedTextView11 = this.option4;
                        if (checkedTextView11 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView11.setText(conditionItem.getName());
                        CheckedTextView checkedTextView12 = this.option4;
                        if (checkedTextView12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView12.setOnClickListener(new FourthOptionClickListener(conditionItem, this, info, onClick));
                        break;
                    case 4:
                        CheckedTextView checkedTextView13 = this.option5;
                        if (checkedTextView13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView13.setVisibility(View.VISIBLE);
                        CheckedTextView checkedTextView14 = this.option5;
                        if (checkedTextView14 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView14.setText(conditionItem.getName());
                        CheckedTextView checkedTextView15 = this.option5;
                        if (checkedTextView15 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("");
                        }
                        checkedTextView15.setOnClickListener(new FifthOptionClickListener(conditionItem, this, info, onClick));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The event tag is the group's condition name, an underscore and the item name. For example,
     * "Sort" and "Price" give "Sort_Price". A group without condition info contributes the text
     * "null", since StringBuilder appends a null String that way.
     */
    private final void applySelection(CheckedTextView textView, RankCondition conditionInfo, ConditionItem condition, Function0<Unit> onClick) {
        Context context = getContext();
        StringBuilder sb = new StringBuilder();
        ConditionInfo condition_info = conditionInfo.getCondition_info();
        EventTracker.trackEventWithTag(context, "", sb.append(condition_info != null ? condition_info.getCondition_name() : null).append('_').append(condition.getName()).toString());
        // The previous view is unchecked before the new one is checked, so a second click on the
        // same option leaves it checked.
        CheckedTextView previousView = this.selectedView;
        if (previousView != null) {
            previousView.setChecked(false);
        }
        this.selectedView = textView;
        CheckedTextView selectedView = this.selectedView;
        if (selectedView != null) {
            selectedView.setChecked(true);
        }
        // The model follows the same order: the group's old current item loses both flags, then
        // the clicked item becomes current and gains both. ResultNumberView reads isPreChecked
        // when it builds its query map, so this choice shows up there whenever the same
        // RankCondition is among its lists.
        ConditionItem currentSelect = conditionInfo.getCurrentSelect();
        if (currentSelect != null) {
            currentSelect.setChecked(false);
        }
        ConditionItem currentSelect2 = conditionInfo.getCurrentSelect();
        if (currentSelect2 != null) {
            currentSelect2.setPreChecked(false);
        }
        conditionInfo.setCurrentSelect(condition);
        ConditionItem currentSelect3 = conditionInfo.getCurrentSelect();
        if (currentSelect3 != null) {
            currentSelect3.setChecked(true);
        }
        ConditionItem currentSelect4 = conditionInfo.getCurrentSelect();
        if (currentSelect4 != null) {
            currentSelect4.setPreChecked(true);
        }
        // The callback runs last, once the check marks and the model both reflect the new choice.
        onClick.invoke();
    }
}
