/*
 * Builds a horizontal row of equal-width tabs, one per condition, and gives each of the first four
 * tabs a dropdown panel whose type is chosen by position: sort, rank, price, then country. Tapping
 * a tab toggles it. A new tab is checked and bolded, its panel is loaded with the full and extra
 * condition lists and reset, and the panel is shown in an external container; tapping the same tab
 * again hides the container. The selected tab, the open panel and the panel list are shared by the
 * click handlers, the panel callbacks and clearSelection. The container must be supplied through
 * setConditionContentView, or panels are never displayed.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.RankCondition;

import java.util.ArrayList;
import java.util.List;

public final class ConditionFilterCarView extends LinearLayout {
    public ConditionFilterCarView(Context context) {
        super(context);
        init();
    }

    public ConditionFilterCarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ConditionFilterCarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so the panel list exists before setConditions can run.
     */
    private void init() {
        contentViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    /**
     * The checked tab, or null when no panel is open; a second tap on it is detected by reference
     * comparison.
     */
    private CheckedTextView selectedTextView;
    /**
     * Holds panels only for tabs 0 to 3, added in tab order without gaps, so a tab index is also
     * its panel index.
     */
    private ArrayList<ConditionPanel> contentViews;
    private ConditionPanel selectedPanel;
    private FrameLayout contentContainer;
    private List<RankCondition> conditionList;
    private List<RankCondition> extraConditionList;
    private Function0<Unit> checkedCallBack;

    public void setConditions(List<RankCondition> data) {
        // Each call rebuilds all tabs and panels from scratch.
        removeAllViews();
        contentViews.clear();
        conditionList = data;
        for (int i = 0; i < data.size(); i++) {
            RankCondition condition = data.get(i);
            final int index = i;

            // Inflating with a null parent drops the layout root's own layout params, which is why
            // they are set explicitly below.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_condition_view, null);

            final CheckedTextView textView = (CheckedTextView) itemView.findViewById(R.id.ctv_text);
            textView.setText(condition.getCondition_info() != null ? condition.getCondition_info().getCondition_name() : null);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.bj_svg_icon_up_down_wrapper), null);

            ConditionPanel contentView = null;
            // Panel type depends only on position: with six conditions, tabs 4 and 5 get no panel
            // and their clicks are ignored.
            switch (i) {
                case 0:
                    contentView = new SortConditionView(getContext());
                    break;
                case 1:
                    contentView = new ConditionRankView(getContext());
                    break;
                case 2:
                    contentView = new PriceFilterView(getContext());
                    break;
                case 3:
                    contentView = new CountryConditionView(getContext());
                    break;
                default:
                    break;
            }
            if (contentView != null) {
                // When a panel reports completion, the outside listener runs first, then the row
                // resets and hides the container.
                contentView.bindCondition(condition, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (checkedCallBack != null) {
                            checkedCallBack.invoke();
                        }
                        clearSelection();
                        return Unit.INSTANCE;
                    }
                });
            }
            if (contentView != null) {
                contentViews.add(contentView);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tabs without a panel return here, so the current selection is left
                    // untouched.
                    if (index >= contentViews.size()) {
                        return;
                    }
                    if (selectedTextView != null) {
                        selectedTextView.setChecked(false);
                    }
                    if (selectedTextView != null) {
                        selectedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    // Toggle: a tap on the already selected tab yields null and closes; a tap on
                    // another tab makes it the selection.
                    selectedTextView = selectedTextView == textView ? null : textView;
                    if (selectedTextView != null) {
                        if (selectedTextView != null) {
                            selectedTextView.setChecked(true);
                        }
                        if (selectedTextView != null) {
                            selectedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        }
                        // The lists are pushed at click time, so extra conditions set after
                        // setConditions are still seen.
                        contentViews.get(index).setConditionData(conditionList);
                        contentViews.get(index).setConditionMoreData(extraConditionList);
                        // The previously open panel is reset before the new one, so each panel
                        // reopens reset rather than with leftover state.
                        if (selectedPanel != null) {
                            selectedPanel.clearSelection();
                        }
                        contentViews.get(index).clearSelection();
                        selectedPanel = contentViews.get(index);
                        // Does nothing if no container was supplied, though the tab still shows as
                        // checked.
                        setCurrentContentView(contentViews.get(index));
                    } else {
                        hideContentView();
                    }
                }
            });

            // Zero width with weight 1 splits the row evenly, e.g. four tabs each take a quarter.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            itemView.setLayoutParams(params);

            addView(itemView);
        }
    }

    public void setExtraCondition(List<RankCondition> moreData) {
        this.extraConditionList = moreData;
    }

    /**
     * A tap on the container itself, outside the panel's own clickable views, closes the open
     * dropdown.
     */
    public void setConditionContentView(FrameLayout view) {
        this.contentContainer = view;
        if (contentContainer != null) {
            contentContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                }
            });
        }
    }

    private void hideContentView() {
        if (contentContainer != null) {
            contentContainer.setVisibility(GONE);
        }
    }

    /**
     * The old panel is removed first, so only one panel sits in the container at a time.
     */
    private void setCurrentContentView(View view) {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(view);
            contentContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Used both for backdrop taps and after a panel confirms; it resets the open panel, unchecks
     * the tab and hides the container.
     */
    public void clearSelection() {
        if (selectedPanel != null) {
            selectedPanel.clearSelection();
        }
        if (selectedTextView != null) {
            selectedTextView.setChecked(false);
        }
        if (selectedTextView != null) {
            selectedTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        selectedTextView = null;
        hideContentView();
    }

    public void setCheckedCallBack(Function0<Unit> onCheck) {
        checkedCallBack = onCheck;
    }
}
