/*
 * Draws a section heading row with a title and a subtitle. onCreateViewHolder inflates the row and
 * caches both text views, and onBindViewHolder copies a TitleItem's two strings into them.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class TitleViewProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTitleItem((TitleViewHolder) holder, (TitleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected TitleViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bj_row_loan_title_view, parent, false);
        return new TitleViewHolder(view);
    }

    /**
     * A null item returns early, so a reused holder keeps its previous texts.
     */
    protected void bindTitleItem(final TitleViewHolder holder, final TitleItem item) {
        if (item == null) {
            return;
        }
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
    }

    /**
     * Plain pair of strings shown as the heading; fields are public and may be changed after
     * creation.
     */
    public static class TitleItem {
        public String title;
        public String subtitle;

        public TitleItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        // Items are equal when their titles match
        @Override
        public boolean equals(Object obj) {
            // Only title is compared, e.g. ("A","x") equals ("A","y"); two null titles are also
            // equal, because TextUtils.equals treats null as equal to null.
            if (obj instanceof TitleItem) {
                return TextUtils.equals(((TitleItem) obj).title, title);
            }
            return false;
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
