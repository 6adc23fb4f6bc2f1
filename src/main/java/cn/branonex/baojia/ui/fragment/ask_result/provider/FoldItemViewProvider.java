/*
 * Supplies the "show more" row for a group in a multi-type RecyclerView list. Creating a holder
 * inflates the row layout and caches its label and clickable container. Binding writes the group's
 * title after a fixed prefix and attaches a click handler. A click first clears the group's isFold
 * flag, then notifies the listener registered through setOnFoldClickListener, if there is one.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.PlatformGroupModel;

import com.dratetia.libraries.clui.multitype.BaseProvider;

public class FoldItemViewProvider extends BaseProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object value) {
        // The casts assume the adapter sends only FoldViewHolder holders and FoldItem values to
        // this provider; any other type throws ClassCastException.
        bindFold((FoldViewHolder) holder, (FoldItem) value);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected FoldViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bj_row_loan_fold_view, parent, false);
        return new FoldViewHolder(view);
    }

    protected void bindFold(FoldViewHolder holder, FoldItem item) {
        // A null item, or one whose value is not a PlatformGroupModel, leaves the holder
        // untouched, so a recycled row keeps its earlier text and click handler.
        if (item == null || item.value == null || !(item.value instanceof PlatformGroupModel)) {
            return;
        }
        PlatformGroupModel group = (PlatformGroupModel) item.value;
        holder.moreText.setText(String.format("查看更多%s", group.title));
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set on the shared model before the listener runs, so the listener
                // already sees the group as unfolded.
                group.isFold = false;
                if (listener != null) {
                    listener.onFoldClick(v);
                }
            }
        });

    }

    /**
     * Stays null until set; clicks made before then only change the flag.
     */
    private OnFoldClickListener listener;

    public void setOnFoldClickListener(OnFoldClickListener listener) {
        this.listener = listener;
    }

    public interface OnFoldClickListener {
        void onFoldClick(View view);
    }

    public static class FoldItem<T> {
        public T value;

        public FoldItem(T value) {
            this.value = value;
        }
    }

    static class FoldViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        LinearLayout moreLayout;

        FoldViewHolder(View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.tv_more);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }
}
