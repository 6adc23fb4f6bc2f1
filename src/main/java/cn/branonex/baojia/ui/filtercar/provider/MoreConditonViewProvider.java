/*
 * Shows RankCondition groups in a multitype list through EvTagSelectView and links them to a
 * Kotlin callback: each bind wraps onSelect in a Function1 that adds the row's group to the tapped
 * item. The provider holds only onSelect, which every row shares.
 */
package cn.branonex.baojia.ui.filtercar.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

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
 * One condition group of the "more conditions" page as titled tags; a tap marks the choice as
 * pending (isPreChecked) and reports the group and the choice.
 */
public final class MoreConditonViewProvider extends ItemViewProvider {
    /**
     * A Kotlin (RankCondition, ConditionItem) -> Unit seen from Java; it is called once per tap
     * with the group bound to that row.
     */
    private final Function2<RankCondition, ConditionItem, Unit> onSelect;

    public MoreConditonViewProvider(Function2<RankCondition, ConditionItem, Unit> onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_more_condition, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass stands in; the tag
        // view is looked up again at each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        final RankCondition condition = (RankCondition) o;
        EvTagSelectView tags = (EvTagSelectView) holder.itemView.findViewById(R.id.ev_tag);
        // The mode is set before bind on every bind, so a recycled view is in pre-check mode
        // before it draws the group.
        tags.setPreCheckMode();
        tags.bind(condition, new Function1<ConditionItem, Unit>() {
            @Override
            public Unit invoke(ConditionItem item) {
                onSelect.invoke(condition, item);
                // Java must return Unit.INSTANCE because the Kotlin function type returns Unit.
                return Unit.INSTANCE;
            }
        });
    }
}
