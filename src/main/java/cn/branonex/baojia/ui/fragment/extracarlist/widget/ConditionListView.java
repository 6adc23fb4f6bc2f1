/*
 * Shows the items of a RankCondition as checkable chips in a flex layout, keeps at most one chip
 * checked, and reports each tap to a callback. setConditions stores the callback and the
 * condition, then builds one chip per item. Each chip's tap goes to selectCondition, which swaps
 * the checked chip, records the choice on the RankCondition and calls the callback with the item
 * and the condition's name.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public final class ConditionListView extends FrameLayout {

    /**
     * Condition whose items are shown; it also receives the selected item.
     */
    private RankCondition currentInfo;
    private Function2<? super ConditionItem, ? super String, Unit> onSelect;
    private View mainView;
    private View maskView;
    private FlexboxLayout flexLayout;
    /**
     * Chip that is checked now; null until the first tap.
     */
    private CheckedTextView selectedView;

    public ConditionListView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_condition_content, this, true);
        flexLayout = mainView.findViewById(R.id.fb_layout);
        maskView = mainView.findViewById(R.id.mask_view);
    }

    public void setConditions(Function2<? super ConditionItem, ? super String, Unit> onSelect, RankCondition info) {
        this.onSelect = onSelect;
        this.currentInfo = info;

        // Clears chips from an earlier call so items are not added twice.
        flexLayout.removeAllViews();
        List<ConditionItem> conditionList = info.getCondition_list();
        // A null list leaves the layout empty.
        if (conditionList != null) {
            for (ConditionItem item : conditionList) {
                ConditionChipView chip = new ConditionChipView(getContext());
                chip.bind(item, (conditionItem, chipView) -> {
                    selectCondition(conditionItem, chipView);
                    return Unit.INSTANCE;
                });
                flexLayout.addView(chip);
            }
        }
    }

    // Tapping the chip that is already checked only reports the selection again.
    private void selectCondition(ConditionItem conditionItem, CheckedTextView chipView) {
        // Unchecking the old chip first keeps a single chip checked.
        if (selectedView != null) {
            if (chipView == selectedView) {
                // The second argument is the condition name, or null when the condition or its
                // condition_info is missing.
                onSelect.invoke(conditionItem, currentInfo == null || currentInfo.getCondition_info() == null ? null : currentInfo.getCondition_info().getCondition_name());
                return;
            }
            selectedView.setChecked(false);
        }

        if (currentInfo != null) {
            currentInfo.setCurrentSelect(conditionItem);
        }

        chipView.setChecked(true);
        selectedView = chipView;
        onSelect.invoke(conditionItem, currentInfo == null || currentInfo.getCondition_info() == null ? null : currentInfo.getCondition_info().getCondition_name());
    }

}
