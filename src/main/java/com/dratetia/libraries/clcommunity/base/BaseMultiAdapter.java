/*
 * RecyclerView adapter base that shows an optional header at position 0, then the items list, then
 * an optional footer at the last position, using MultiTypeAdapter's provider registry.
 * getItemCount, getItemAtPosition and getPositionOf all shift by one when a header exists.
 * addHeader, addFooter, removeFooter and reset first change the header or footer state and then
 * send the matching notify call, so the list view stays in step with the count.
 */
package com.dratetia.libraries.clcommunity.base;

import android.view.View;

import com.dratetia.libraries.clcommunity.model.main.MainItemModel;
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.list.item.FootItem;
import com.dratetia.libraries.clui.multitype.list.item.HeadItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 通用适配器
 */
abstract public class BaseMultiAdapter<T> extends MultiTypeAdapter {

    protected List<T> items = new ArrayList<>();

    /**
     * Returned instead of a null entry in items, so providers are never handed a null model.
     */
    private MainItemModel emptyItem = new MainItemModel();

    private FootItem footer;

    private HeadItem header;
    
    public BaseMultiAdapter() {
        super();

        // Providers for the header and footer types are registered here so that addHeader and
        // addFooter can later look them up by class and give them their views.
        register(FootItem.class, new FootProvider());
        register(HeadItem.class, new HeadProvider());
    }


    @Override
    public final Object getItemAtPosition(int position) {

        if (position == 0 && header != null) {
            return header;
        }

        // This runs after the header test, so with a header, no footer and no data (count 1),
        // position 0 still resolves to the header.
        if (position == getItemCount() - 1 && footer != null) {
            return footer;
        }

        // Skips the header slot: with a header, adapter position 3 reads items index 2.
        T model = getItem(header == null ? position : position - 1);

        if (model == null) {
            return emptyItem;
        }

        return model;
    }

    public T getItem(int index) {
        return items.get(index);
    }

    @Override
    public final int getItemCount() {

        int count = getDataCount();

        if (footer != null) {
            count++;
        }

        if (header != null) {
            count++;
        }

        return count;
    }

    public int getDataCount() {

        return items == null ? 0 : items.size();
    }


    /**
     * 获取对应数据的位置
     *
     * @param item 有效的item数据
     */
    public int getPositionOf(Object item) {
        if(item == header) {
            return 0;
        }else if(item == footer) {
            return getItemCount() - 1;
        }

        // An item that is not in the list gives -1 from indexOf, and the header shift turns that
        // -1 into 0.
        int position = items.indexOf(item);
        if (hasHeader()) {
            position++;
        }

        return position;
    }


    public void addFooter(View view) {

        ((FootProvider) typePool.getProviderByClass(FootItem.class)).setView(view);

        // The count is taken before a new footer exists, so it equals the new footer's position.
        // An existing footer sits at count - 1 and is refreshed in place.
        int footPosition = getItemCount();
        if (footer  == null) {
            footer = new FootItem();
            notifyItemInserted(footPosition);
        } else {
            notifyItemChanged(footPosition - 1);
        }
    }

    public void removeFooter() {
        if (footer != null) {

            // Read before the footer is cleared, so count - 1 is still the footer's row: 5 items
            // plus a footer give 6, and row 5 is removed.
            final int footPosition = getItemCount();
            footer = null;
            notifyItemRemoved(footPosition - 1);
        }
    }


    /**
     * 添加头部
     */
    public void addHeader(View view) {
        
        ((HeadProvider) typePool.getProviderByClass(HeadItem.class)).setView(view);

        if (header == null) {
            header = new HeadItem();
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public boolean hasHeader() {
        return header != null;
    }

    /**
     * 重置 Adapter的内容，但不包括header，
     * footer的类型
     */
    public void reset() {
        FootItem foot = footer;
        HeadItem head = header;

        // The total includes the header and footer, so the removal covers every row currently
        // shown.
        int count = getItemCount();
        items.clear();

        // 设置为空后界面不刷新，所以要刷新界面
        footer = null;
        header = null;
        notifyItemRangeRemoved(0, count);

        // 重新添加回来
        footer = foot;
        header = head;
        // items is empty by now, so this count covers only the restored header and footer (0 to 2
        // rows).
        count = getItemCount();
        notifyItemRangeInserted(0, count);
    }
}
