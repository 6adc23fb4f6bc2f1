/*
 * Passes a click on the second sort option to SortConditionView.onOptionClicked, along with the
 * item at index 1, its group and the callback set up by bindCondition.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import android.view.View;
import android.widget.CheckedTextView;

import kotlin.jvm.functions.Function0;

import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;

final class SecondOptionClickListener implements View.OnClickListener {
    final ConditionItem condition;
    final SortConditionView owner;
    final RankCondition info;
    final Function0 callback;

    SecondOptionClickListener(ConditionItem conditionItem, SortConditionView sortConditionView, RankCondition rankCondition, Function0 onClick) {
        this.condition = conditionItem;
        this.owner = sortConditionView;
        this.info = rankCondition;
        this.callback = onClick;
    }

    @Override
    public final void onClick(View it) {
        SortConditionView sortConditionView = this.owner;
        // option2 is resolved through the owner's static getter at click time, not kept in this
        // listener. The getter throws if the field was never set, and the View argument is unused.
        CheckedTextView option = SortConditionView.getOption2(sortConditionView);
        SortConditionView.onOptionClicked(sortConditionView, option, this.info, this.condition, this.callback);
    }
}
