/*
 * Base RecyclerView adapter that places an optional header row before the subclass's item rows and
 * an optional footer row after them. View type 0 is the header and 1 the footer; any other value
 * comes from getItemType. Subclasses therefore create and bind only their own rows, through
 * createItemViewHolder and bindItem. Counts and lookups read items together with the hasHeader and
 * hasFooter flags.
 */
package cn.branonex.baojia.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View headerView;
    private View footerView;
    /**
     * Created once and returned for every footer request, so the footer view always goes through a
     * single holder.
     */
    FooterViewHolder footerHolder;
    protected List<T> items;
    protected boolean hasHeader, hasFooter;

    public HeaderFooterAdapter() { }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new HeaderViewHolder(headerView);
                break;
            case 1:
                if (footerHolder == null) {
                    footerHolder = new FooterViewHolder(footerView);
                }
                holder = footerHolder;
                break;
            default:
                holder = createItemViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bindItem receives the raw adapter position, header included; getItem shifts it onto
        // items.
        if (!(holder instanceof HeaderViewHolder) && !(holder instanceof FooterViewHolder)) {
            bindItem((VH)holder, position);
        }
    }

    protected abstract void bindItem(VH holder, int position);

    @Override
    public final int getItemCount() {
        int count = getDataCount();
        if (hasHeader) {
            count++;
        }
        if (hasFooter) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header takes position 0 and the footer the last position. Subclass types must avoid
        // 0 and 1, or their rows would get header or footer holders.
        return hasHeader && position == 0 ? 0 :
                hasFooter && position == getItemCount() - 1 ? 1 :
                        getItemType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getItemType(int position) {
        return 2;
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only the first call has an effect. notifyItemInserted targets the new last position, because
     * getItemCount already includes the footer by then.
     */
    public void addFooter(View footerView) {
        if (!hasFooter) {
            hasFooter = true;
            this.footerView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * With a header, adapter position 0 maps to -1 and yields null, and position 3 maps to
     * items.get(2).
     */
    public T getItem(int position) {
        if (hasHeader) {
            position--;
        }
        return position < 0 ? null : items.get(position);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
