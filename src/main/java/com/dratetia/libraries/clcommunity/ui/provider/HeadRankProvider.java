/*
 * Shows a feed section as a horizontally scrolling list of rank entries that remembers where the
 * user left it. HorizontalHolder sizes the inner RecyclerView once from the screen width and gives
 * it a horizontal LinearLayoutManager. bindRanks fills the list from the item's data, then scrolls
 * back to the item's saved recordP and recordL. RankScrollListener writes those two fields on the
 * same item as the user scrolls, so the position survives the row being recycled and bound again.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.MainFeedModels;
import com.dratetia.libraries.clcommunity.model.RankModel;
import com.dratetia.libraries.clcommunity.ui.adapter.MainHeadViewRankAdapter;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.utils.DensityUtils;

/**
 * 橫滑車榜
 */
public class HeadRankProvider extends ItemViewProvider {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindRanks((HorizontalHolder) holder, (MainFeedModels.ItemList) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHorizontalHolder(inflater, parent);
    }

    protected HorizontalHolder createHorizontalHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.clcom_main_item_horizontal, null);
        return new HorizontalHolder(itemView, parent.getContext());
    }

    protected void bindRanks(HorizontalHolder holder,
                          MainFeedModels.ItemList<RankModel> data) {
        Context context = holder.itemView.getContext();
        holder.bindSection(data, holder.getAdapterPosition());

        // Drop the listener left from the item this holder showed before, otherwise scrolling here
        // would overwrite that other item's saved position.
        holder.recycler.clearOnScrollListeners();
        // A null or empty list clears the ranks the recycled holder showed before and returns.
        if (data.data == null || data.data.isEmpty()) {
            holder.recycler.setAdapter(null);
            return;
        }
        holder.recycler.addOnScrollListener(new RankScrollListener(data));

        // The adapter is created on the first bind of a holder and reused afterwards through
        // setData, so a recycled row keeps its adapter.
        MainHeadViewRankAdapter adapter = (MainHeadViewRankAdapter) holder.recycler.getAdapter();
        if (adapter == null) {
            holder.recycler.setAdapter(new MainHeadViewRankAdapter(context, data.data, data.type_name, context.getResources().getDisplayMetrics().widthPixels));
        } else {
            adapter.setData(data.data, data.type_name);
        }

        ((LinearLayoutManager) holder.recycler.getLayoutManager()).scrollToPositionWithOffset(data.recordP, data.recordL);
    }

    static class HorizontalHolder extends SectionHeaderHolder {

        public RecyclerView recycler;

        HorizontalHolder(View itemView, Context context) {
            super(itemView);
            recycler = (RecyclerView) itemView.findViewById(R.id.main_item_horizontal_recycler);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Height is two ninths of the screen width plus 20dp, with integer division first: a
            // 1080 px screen gives 120 * 2 = 240 px, plus the 20dp.
            int height = (screenWidth / 9) * 2 + DensityUtils.dpToPx(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
            recycler.setLayoutParams(params);
            recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * 记录橫滑榜单位置
     */
    static class RankScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The first onScrolled after the listener is added is skipped, so a callback from the
         * layout that applies the restored position is not saved as a new record.
         */
        private boolean first = true;
        private MainFeedModels.ItemList data;

        private RankScrollListener(MainFeedModels.ItemList data) {
            this.data = data;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (first) {
                first = false;
                return;
            }

            View view0 = recyclerView.getChildAt(0);
            int pos0 = recyclerView.getChildLayoutPosition(view0);

            // Record the first visible child's layout position and left offset, the pair that
            // bindRanks passes to scrollToPositionWithOffset on the next bind.
            if (view0 != null) {
                data.recordL = view0.getLeft();
                data.recordP = pos0;
            }
        }
    }
}
