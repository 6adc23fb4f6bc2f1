/*
 * Base for the dropdown panels shown under the filter tabs. The tab row pushes in the full and
 * extra condition lists before showing a panel, and setResultNumber hands both lists to a
 * ResultNumberView. Subclasses supply bindCondition, which receives their own condition and a
 * completion callback, and clearSelection, which resets their state.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.baojia.model.RankCondition;

import java.util.List;

public abstract class ConditionPanel extends FrameLayout {
    private List<RankCondition> conditionData;
    private List<RankCondition> conditionMoreData;

    public List<RankCondition> getConditionData() {
        return conditionData;
    }

    public void setConditionData(List<RankCondition> conditionData) {
        this.conditionData = conditionData;
    }

    public List<RankCondition> getConditionMoreData() {
        return conditionMoreData;
    }

    public void setConditionMoreData(List<RankCondition> conditionMoreData) {
        this.conditionMoreData = conditionMoreData;
    }

    /**
     * The background view is added here, before any subclass content, so it stays beneath it.
     */
    public ConditionPanel(Context context) {
        super(context);
        addBackgroundView();
    }

    private void addBackgroundView() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor(""));
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
    }

    /**
     * Either list may still be null if the tab row has not pushed data yet.
     */
    public void setResultNumber(ResultNumberView view) {
        view.setData(conditionData, conditionMoreData);
    }

    public abstract void clearSelection();

    public abstract void bindCondition(RankCondition info, Function0<Unit> onClick);
}
