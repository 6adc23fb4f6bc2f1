/*
 * Draws a "see more" row for a folded group and unfolds it when tapped. The bound item is an
 * ItemWrapper; when it holds a LoanInfo, the row text is built from the group's title, and a click
 * sets that LoanInfo's isFold to false and then calls the listener registered through
 * setOnFoldClickListener.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.LoanInfo;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class FoldViewProvider extends ItemViewProvider {

    /**
     * Stays null until setOnFoldClickListener is called. A click with no listener still clears
     * isFold.
     */
    private FoldClickListener listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindFoldItem((FoldViewHolder) holder, (ItemWrapper) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected FoldViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bj_row_loan_fold_view, parent, false);
        return new FoldViewHolder(view);
    }

    /**
     * Returns early for a null wrapper or a null value; values that are not LoanInfo also leave
     * the row unchanged.
     */
    protected void bindFoldItem(final FoldViewHolder holder, final ItemWrapper item) {
        if (item == null || item.value == null) {
            return;
        }
        if (item.value instanceof LoanInfo) {
            final LoanInfo info = (LoanInfo) item.value;
            // For a title "X" the row reads "查看更多X"; a null title becomes "查看更多null".
            holder.moreText.setText(String.format("查看更多%s", info.title));
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag changes on the shared LoanInfo before the listener runs, so
                    // anything the listener reads already sees the group unfolded.
                    info.isFold = false;
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    static class FoldViewHolder extends RecyclerView.ViewHolder {
        LinearLayout moreLayout;
        TextView moreText;

        FoldViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        }
    }

    /**
     * Holds the object this row acts on; only a LoanInfo value gets text and a click handler.
     */
    public static class ItemWrapper<T> {

        public T value;

        public ItemWrapper(T value) {
            this.value = value;
        }
    }

    public interface FoldClickListener {
        void onClick(View view);
    }

    /**
     * Replaces any earlier listener; passing null turns off the callback but not the flag change.
     */
    public void setOnFoldClickListener(FoldClickListener listener) {
        this.listener = listener;
    }
}
