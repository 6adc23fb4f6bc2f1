/*
 * Panel for the country condition, showing its items as tags in an EvTagSelectView, with a confirm
 * button that is also a result-count view. Items carry two flags. Confirm copies each item's
 * pre-checked flag into its checked flag and then calls the callback from bindCondition.
 * clearSelection does the reverse, discarding any pre-checked value that differs from the
 * committed one, and then rebinds the tags. Every tag tap is logged and refreshes the result
 * count.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView;

public final class CountryConditionView extends ConditionPanel {
    private EvTagSelectView tagsView;
    private ResultNumberView confirmButton;
    private RankCondition condition;
    private Function0<Unit> checkCallback;

    public CountryConditionView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View bgView = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_country_cview, null);

        tagsView = (EvTagSelectView) bgView.findViewById(R.id.ev_tag);
        confirmButton = (ResultNumberView) bgView.findViewById(R.id.btn);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply the pre-checked state
                if (condition != null) {
                    // Items are committed before the callback runs, so the tab row's listener sees
                    // the new checked values.
                    if (condition.getCondition_list() != null) {
                        for (ConditionItem item : condition.getCondition_list()) {
                            item.setChecked(item.isPreChecked());
                        }
                    }
                }
                if (checkCallback != null) {
                    checkCallback.invoke();
                }
            }
        });
        tagsView.setPreCheckMode();
        addView(bgView);
    }

    @Override
    public void bindCondition(RankCondition info, Function0<Unit> onClick) {
        checkCallback = onClick;
        condition = info;
        // Each tag tap is routed to onCheck with the tapped item.
        tagsView.bindWithStyle(Color.WHITE, R.drawable.bj_selector_e5eefc_rounded_rectangle, info, new Function1<ConditionItem, Unit>() {
            @Override
            public Unit invoke(ConditionItem item) {
                onCheck(item);
                return Unit.INSTANCE;
            }
        }, false);
    }

    @Override
    public void clearSelection() {
        if (condition != null) {
            if (condition != null) {
                if (condition.getCondition_list() != null) {
                    for (ConditionItem item : condition.getCondition_list()) {
                        // Example: an item with checked false and preChecked true ends with
                        // preChecked false, while confirm would instead have made checked true.
                        item.setPreChecked(item.isChecked());
                    }
                }
            }
            // Rebinding redraws the tags from the reset flags; this only happens once a condition
            // has been bound.
            tagsView.bindWithStyle(Color.WHITE, R.drawable.bj_selector_e5eefc_rounded_rectangle, condition, new Function1<ConditionItem, Unit>() {
                @Override
                public Unit invoke(ConditionItem item) {
                    onCheck(item);
                    return Unit.INSTANCE;
                }
            }, false);
        }
        // Runs even with no bound condition, using whatever lists the base class holds.
        setResultNumber(confirmButton);
    }

    private void onCheck(ConditionItem item) {
        // The label is the condition name, an underscore and the item name; a missing name becomes
        // the text "null".
        EventTracker.trackEventWithTag(getContext(), "",
                (condition != null && condition.getCondition_info() != null ? condition
                                .getCondition_info().getCondition_name() : null)
                        + "_" + item.getName());
        setResultNumber(confirmButton);
    }
}
