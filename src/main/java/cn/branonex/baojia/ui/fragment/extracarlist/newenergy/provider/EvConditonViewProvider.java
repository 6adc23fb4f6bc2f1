/*
 * Binds each RankCondition row into an EvTagSelectView inside the more-condition layout, handing
 * it the onSelect function given at construction.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.RankCondition;
import cn.branonex.baojia.ui.fragment.ask_result.widget.EvTagSelectView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * One condition group of the new-energy filter as titled tags; a tap checks or unchecks the choice
 * and reports it.
 */
public final class EvConditonViewProvider extends ItemViewProvider {
    /**
     * Called with the ConditionItem that a tap chose, and passed unchanged to every tag view that
     * gets bound.
     */
    private final Function1<ConditionItem, Unit> onSelect;

    public EvConditonViewProvider(Function1<ConditionItem, Unit> onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_more_condition, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The row object must be a RankCondition, or the cast throws ClassCastException.
        EvTagSelectView tags = (EvTagSelectView) holder.itemView.findViewById(R.id.ev_tag);
        tags.bind((RankCondition) o, onSelect);
    }
}
