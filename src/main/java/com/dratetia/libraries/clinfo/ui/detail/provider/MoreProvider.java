/*
 * Binds the "more" row of a list. Tapping anywhere on the row calls the PerformClickTarget given
 * to the constructor, and the recommendation text is hidden once the bound PostListState reports
 * the click as performed. What the click actually does is left entirely to the target.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.data.model.PostListState;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;

public class MoreProvider extends ItemViewProvider<PostListState, MoreProvider.MoreHolder> {

    @Override
    protected MoreHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(MoreHolder holder, PostListState state) {
        bindHolder(holder, state);
    }

    /**
     * Must be non-null, because onItemClick calls it without a check.
     */
    private final PerformClickTarget clickTarget;

    public interface PerformClickTarget {

        void performClick();
    }

    public MoreProvider(PerformClickTarget clickTarget) {
        this.clickTarget = clickTarget;
    }

    static class MoreHolder extends BaseHolder {

        final TextView recommendText;

        MoreHolder(View itemView) {
            super(itemView);
            recommendText = itemView.findViewById(R.id.tvRecommend);
        }
    }

    protected MoreHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        final View root = inflater.inflate(R.layout.clinfo_row_information_more_provider, parent, false);
        return new MoreHolder(root);
    }

    private void onItemClick(View v) {
        clickTarget.performClick();
    }

    protected void bindHolder(MoreHolder holder, PostListState state) {
        // The listener is set on every bind. The view argument is not used by onItemClick.
        holder.itemView.setOnClickListener(v ->  onItemClick(v));
        // Example: isClickPerform() true hides tvRecommend, while false shows it again, which a
        // recycled row needs.
        if (state.isClickPerform()) {
            holder.recommendText.setVisibility(View.GONE);
        } else {
            holder.recommendText.setVisibility(View.VISIBLE);
        }
    }
}
