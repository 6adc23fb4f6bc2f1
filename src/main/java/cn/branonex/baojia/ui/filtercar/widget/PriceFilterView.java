/*
 * Drives a price filter panel made of a tag list, a range slider and a confirm button, all working
 * on one RankCondition. Each item carries two flags: preChecked is the choice pending while the
 * panel is open, and checked is the applied choice. The button copies preChecked into checked and
 * fires the confirm listener, and clearSelection copies checked back into preChecked, dropping
 * edits that were never confirmed. Dragging the slider unmarks the tag selection and stores the
 * range in a custom extra condition, while tapping a tag moves the slider to that tag's range.
 * filterInfo starts null, so every handler does nothing with it until bindCondition has run.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView;
import cn.branonex.baojia.ui.widget.BjRangeSelectWidget;

import java.util.List;

public final class PriceFilterView extends ConditionPanel {
    private RankCondition filterInfo;
    private Function0<Unit> confirmListener;
    private BjRangeSelectWidget rangeView;
    private EvTagSelectView tagsView;
    private ResultNumberView btnView;
    private TextView priceText;
    private ConditionItem customCondition;

    public PriceFilterView(Context context) {
        super(context);
        addBackgroundView();
    }

    private void addBackgroundView() {
        // The layout is inflated without a parent and attached to this panel by the addView call
        // at the end of the method.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_price_cview, null);
        View viewById = inflate.findViewById(R.id.ev_tag);
        tagsView = (EvTagSelectView) viewById;
        btnView = inflate.findViewById(R.id.btn);
        priceText = inflate.findViewById(R.id.tv_price);
        rangeView = inflate.findViewById(R.id.rs_range);

        tagsView.setRadioMode();
        initRangeListener();
        // Confirm commits the pending state: each preChecked flag, on the extra condition and on
        // the list items, becomes the checked flag before the listener runs.
        btnView.setOnClickListener(view -> {
            if (filterInfo != null) {
                if (filterInfo.getExtraConditon() != null)
                    filterInfo.getExtraConditon().setChecked(filterInfo.getExtraConditon().isPreChecked());
                if (filterInfo.getCondition_list() != null) {
                    for (ConditionItem conditionItem : filterInfo.getCondition_list()) {
                        conditionItem.setChecked(conditionItem.isPreChecked());
                    }
                }
            }
            if (confirmListener != null)
                confirmListener.invoke();
        });
        addView(inflate);
    }

    private void initRangeListener() {
        rangeView.setOnRangeListener(new BjRangeSelectWidget.RangeListener() {
            @Override
            public void onPress() {
                if (filterInfo != null) {
                    if (filterInfo.getCurrentSelect() != null)
                        filterInfo.getCurrentSelect().setPreChecked(false);
                    if (filterInfo != null)
                        tagsView.bindWithStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, filterInfo, new ConditionCheckRef(PriceFilterView.this), false);
                }
            }

            @Override
            public void onRelease(float auto_x, float max_x) {
                String low = String.format("", auto_x);
                String high = String.format("", max_x);
                // The custom condition is created once, on the first release, and attached as the
                // extra condition; later releases reuse it and only update its value.
                if (customCondition == null) {
                    customCondition = new ConditionItem("", low + "-" + high, null, false, true);
                    if (filterInfo != null)
                        filterInfo.setExtraConditon(customCondition);
                }

                if (customCondition != null) {
                    // The range is stored as a pending choice in "low-high" form, the same form
                    // that onCheck and clearSelection split on "-".
                    customCondition.setPreChecked(true);
                    customCondition.setValue(low + "-" + high);
                    setResultNumber(btnView);
                }
            }

            @Override
            public void onChange(float auto_x, float max_x) {
                String low = String.format("", auto_x);
                String high = String.format("", max_x);
                // The first matching branch wins, in this order: the full 0–100 range, both ends
                // at 0, equal ends, an open upper end at 100, an open lower end at 0, and
                // otherwise "low-high". For example, low 0 with high 100 takes the first branch
                // before the open-lower test is reached.
                if (high.equals("100") && low.equals("0"))
                    priceText.setText("");
                else if (high.equals("0") && low.equals("0"))
                    priceText.setText("");
                else if (high.equals(low))
                    priceText.setText(low + "");
                else if (high.equals("100") && !low.equals("0"))
                    priceText.setText(low + "");
                else if (low.equals("0") && !high.equals("100"))
                    priceText.setText(high + "");
                else
                    priceText.setText(low + "-" + high + "");
            }
        });
    }

    @Override
    public void bindCondition(RankCondition info, Function0<Unit> onClick) {
        // Stores the listener and condition, then renders the tags with a fresh function reference
        // that routes taps to onCheck.
        confirmListener = onClick;
        filterInfo = info;
        tagsView.bindWithStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, info, new ConditionCheckRef(this), false);
    }

    private void onCheck(ConditionItem conditionItem) {
        String conditionName = filterInfo != null && filterInfo.getCondition_info() != null ? filterInfo.getCondition_info().getCondition_name() : null;
        // Logs an event tagged "conditionName_itemName". If the condition info is missing, string
        // concatenation puts the text "null" in place of the name.
        cn.branonex.baojia.analytics.EventTracker.trackEventWithTag(getContext(), "", conditionName + "_" + conditionItem.getName());
        if (confirmListener != null)
            confirmListener.invoke();
        // Moves the slider to the current selection. Its value must hold a dash: "10-20" splits
        // into ["10", "20"], which become the low and high ends.
        if (filterInfo != null && filterInfo.getCurrentSelect() != null && filterInfo.getCurrentSelect().getValue() != null) {
            List<String> priceRange = StringsKt.split(filterInfo.getCurrentSelect().getValue(), new String[]{"-"}, false, 0);
            rangeView.setRange(priceRange.get(0), priceRange.get(1));
        }
    }

    // Lets ConditionCheckRef reach the private onCheck.
    public static final void onConditionChecked(PriceFilterView view, ConditionItem conditionItem) {
        view.onCheck(conditionItem);
    }

    @Override
    public void clearSelection() {
        if (filterInfo != null) {
            if (filterInfo.getExtraConditon() != null)
                filterInfo.getExtraConditon().setPreChecked(filterInfo.getExtraConditon().isChecked());
            if (filterInfo.getCondition_list() != null) {
                for (ConditionItem conditionItem : filterInfo.getCondition_list()) {
                    // The slider follows each checked item that has a value; if more than one is
                    // checked, the last one in the list decides the range.
                    if (conditionItem.isChecked() && conditionItem.getValue() != null) {
                        List<String> priceRange = StringsKt.split(conditionItem.getValue(), new String[]{"-"}, false, 0);
                        rangeView.setRange(priceRange.get(0), priceRange.get(1));
                    }
                    conditionItem.setPreChecked(conditionItem.isChecked());
                }
            }
            // The tags are redrawn after the flags are reset, so the highlights match the applied
            // state.
            if (filterInfo != null)
                tagsView.bindWithStyle(-1, R.drawable.bj_selector_e5eefc_rounded_rectangle, filterInfo, new ConditionCheckRef(PriceFilterView.this), false);
        }
        // The result count on the button is refreshed to match the reverted selection.
        setResultNumber(btnView);
    }
}
