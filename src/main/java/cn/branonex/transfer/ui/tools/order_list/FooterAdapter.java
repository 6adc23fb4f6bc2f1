/*
 * A base adapter that appends one load-more footer after a subclass's data rows. Subclasses supply
 * the data count, the view types and the holders. Once a footer is set, this class adds one to the
 * count, reports view type 0 for the last position, and builds the footer holder by wrapping the
 * stored LoadMoreView in a full-width RelativeLayout. View type 0 is therefore reserved for the
 * footer, and data view types must use other values.
 */
package cn.branonex.transfer.ui.tools.order_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.multitype.list.LoadMoreView;

public abstract class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean hasFooter = false;
    private LoadMoreView footerView;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 goes to the subclass; type 0 always gets the footer, which relies
        // on setFooter having stored a view.
        return viewType != 0
                ? createDataViewHolder(parent, viewType)
                : new FooterViewHolder(wrapWithLayout(parent.getContext(), footerView));
    }

    private View wrapWithLayout(Context context, View view) {
        // A view can have only one parent, so the shared footer view is detached from any earlier
        // wrapper before it is added to a new one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams childParams = view.getLayoutParams();
        if (childParams == null) {
            childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Existing params keep their height and margins, but the width is forced to match the
            // parent; params that are not RelativeLayout params are converted by toRelativeParams.
            childParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!(childParams instanceof RelativeLayout.LayoutParams)) {
                childParams = toRelativeParams(childParams);
            }
        }
        relativeLayout.addView(view, (RelativeLayout.LayoutParams) childParams);
        return relativeLayout;
    }

    private RelativeLayout.LayoutParams toRelativeParams(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) params);
        } else {
            return new RelativeLayout.LayoutParams(params);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == getItemCount() - 1 && hasFooter) {
            return 0;
        } else {
            return getDataViewType(position);
        }
    }

    @Override
    public final int getItemCount() {
        int totalCount = getDataCount();
        if (hasFooter) {
            totalCount += 1;
        }
        return totalCount;
    }

    /**
     * Only the first call takes effect; any later footer is ignored.
     */
    public void setFooter(LoadMoreView footer) {
        if (hasFooter) return;
        hasFooter = true;
        footerView = footer;
    }

    public abstract int getDataCount();

    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public abstract int getDataViewType(int position);

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
