/*
 * Serves the items list as rows and adds one footer row after them while a load-more view is set.
 * The footer is a FootItem drawn by the FootProvider registered in the constructor, whose view
 * setLoadMoreView replaces.
 */
package com.dratetia.libraries.clui.multitype;

import android.view.View;

import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter over a list of items with an optional load-more view as the last row.
 */
public class BaseMultiAdapter extends MultiTypeAdapter {

    protected final List items = new ArrayList();

    private final FootItem footer = new FootItem();
    private boolean hasFooter;

    public BaseMultiAdapter() {
        register(FootItem.class, new FootProvider());
    }

    @Override
    public Object getItem(int position) {
        // The footer sits at index items.size(), one past the last item.
        if (hasFooter && position == items.size()) {
            return footer;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter ? 1 : 0);
    }

    public BaseProvider getProvider(Class<?> clazz) {
        return getProviderByClass(clazz);
    }

    /** Shows view as the last row. */
    public void setLoadMoreView(View view) {
        ((FootProvider) getProviderByClass(FootItem.class)).setFootView(view);
        hasFooter = true;
        notifyDataSetChanged();
    }

    /**
     * Notifies only when the footer row was shown.
     */
    public void removeLoadMoreView() {
        if (hasFooter) {
            hasFooter = false;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // The footer row, if set, stays.
        items.clear();
        notifyDataSetChanged();
    }
}
