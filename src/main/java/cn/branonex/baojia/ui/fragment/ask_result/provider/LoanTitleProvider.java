/*
 * Renders a title and subtitle row in a RecyclerView through the multitype BaseProvider hooks.
 * onCreateViewHolder inflates the row and caches its two TextViews in a TitleViewHolder, and
 * onBindViewHolder casts the holder and item and copies the TitleItem strings into them. TitleItem
 * equality looks only at the title.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.BaseProvider;

public class LoanTitleProvider extends BaseProvider {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts assume this provider only receives TitleItem entries and holders it created
        // itself; anything else throws ClassCastException.
        bindTitle((TitleViewHolder) holder, (TitleItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }


    /**
     * Protected so a subclass can inflate another layout, provided it still contains tv_title and
     * tv_subtitle.
     */
    protected TitleViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View layoutView = inflater.inflate(R.layout.bj_row_loan_title_view, parent, false);
        return new TitleViewHolder(layoutView);
    }

    protected void bindTitle(TitleViewHolder holder, TitleItem data) {
        // A null item leaves the holder untouched, so a recycled row keeps the text it showed
        // before.
        if (data != null) {
            holder.titleView.setText(data.title);
            holder.subtitleView.setText(data.subtitle);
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

    public static class TitleItem {
        public String title;
        public String subtitle;

        public TitleItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TitleItem) {
                TitleItem other = (TitleItem) obj;
                // Only the title is compared: TitleItem("A","x") equals TitleItem("A","y"), and
                // two null titles are equal through TextUtils.equals.
                return TextUtils.equals(other.title, this.title);
            }
            return false;
        }
    }
}
