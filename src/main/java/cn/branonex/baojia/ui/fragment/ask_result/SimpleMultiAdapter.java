/*
 * Keeps its own item list behind a MultiTypeAdapter. getItem and getItemCount read from that list,
 * and setItems replaces its contents wholesale.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;

public class SimpleMultiAdapter extends MultiTypeAdapter {

    private MultiTypeItems items = new MultiTypeItems();

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MultiTypeItems getItems() {
        return items;
    }

    public void setItems(MultiTypeItems items) {
        if (items == this.items) {
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        // The internal list is already cleared by this point, so an empty or null input leaves the
        // adapter with no items and returns here.
        if (CollectionUtils.isEmpty(items) || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
