/*
 * Supplies a header row for the list using a View passed in from outside rather than an inflated
 * layout. createHolder wraps that view in a ViewHolder, and binding does nothing because the
 * header's content belongs to whoever built the view.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class HeadViewProvider extends ItemViewProvider {

    private View headView;

    public static final class HeadItem {
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The view may be null; createHolder then substitutes a blank view.
     */
    public HeadViewProvider(View view) {
        this.headView = view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // HeadItem carries no data; it only marks where the header sits in the list.
        bindHead((ViewHolder) holder, (HeadItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = this.headView;
        if (view != null) {
            return new ViewHolder(view);
        }
        // Fall back to an empty view when no header view is available
        return new ViewHolder(new View(parent.getContext()));
    }

    protected void bindHead(ViewHolder holder, HeadItem it) {
    }
}
