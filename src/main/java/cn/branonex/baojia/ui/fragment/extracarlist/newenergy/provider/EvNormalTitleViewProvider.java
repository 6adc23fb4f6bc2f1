/*
 * Shows a TitleItem's text in the single text view of the rank-title layout.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * A brand's name over its new-energy series.
 */
public final class EvNormalTitleViewProvider extends ItemViewProvider {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_rank_title, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(((TitleItem) o).getTitle());
    }

    /**
     * The row object for this provider; onBindViewHolder casts to it, so any other type in this
     * slot throws ClassCastException.
     */
    public static final class TitleItem {
        private final String title;

        public TitleItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
