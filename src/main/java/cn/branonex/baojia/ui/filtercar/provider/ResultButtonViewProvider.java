/*
 * Binds one row holding a ResultNumberView, filled from a ButtonItem's two condition lists, and
 * passes its taps to the onClick function given at construction. The provider keeps the view it
 * bound last in numberView. Because of that, refresh reaches only that one view, and it does
 * nothing before the first bind.
 */
package cn.branonex.baojia.ui.filtercar.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.filtercar.widget.ResultNumberView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import java.util.List;

/**
 * The "more conditions" page's result button: how many series the pending choices match; a tap
 * applies them.
 */
public final class ResultButtonViewProvider extends ItemViewProvider {
    /**
     * Run with no arguments on every tap of the bound button.
     */
    private final Function0<Unit> onClick;
    /**
     * Set on each bind, and a later bind replaces it.
     */
    private ResultNumberView numberView;

    public ResultButtonViewProvider(Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    /** Asks the count again for the choices as they stand now. */
    public void refresh() {
        if (numberView != null) {
            numberView.refresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_result_button, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        ButtonItem item = (ButtonItem) o;
        // Taking the view here, rather than in onCreateViewHolder, lets refresh reach the button
        // that is on screen now.
        numberView = (ResultNumberView) holder.itemView.findViewById(R.id.btn);
        // ResultNumberView takes the conditions first and the more-conditions second, which is the
        // reverse of ButtonItem's constructor order.
        numberView.setData(item.getConditions(), item.getMoreConditions());
        numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.invoke();
            }
        });
    }

    public static final class ButtonItem {
        private final List<RankCondition> moreConditions;
        private final List<RankCondition> conditions;

        /**
         * The arguments go in as more-conditions first, then conditions.
         */
        public ButtonItem(List<RankCondition> moreConditions, List<RankCondition> conditions) {
            this.moreConditions = moreConditions;
            this.conditions = conditions;
        }

        public List<RankCondition> getMoreConditions() {
            return moreConditions;
        }

        public List<RankCondition> getConditions() {
            return conditions;
        }
    }
}
