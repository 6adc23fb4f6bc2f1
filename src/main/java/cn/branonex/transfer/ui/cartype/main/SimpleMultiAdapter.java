/*
 * Multi-type RecyclerView adapter backed by its own item list, which setItems replaces and getItem
 * and getItemCount read.
 */
package cn.branonex.transfer.ui.cartype.main;

import com.dratetia.libraries.clui.multitype.MultiTypeAdapter;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.support.common.util.CollectionUtils;

/**
 * 简单的多类型适配器
 */

public class SimpleMultiAdapter extends MultiTypeAdapter{

    private MultiTypeItems items = new MultiTypeItems();

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MultiTypeItems getItems() {
        return items;
    }

    /**
     * 设置items，传入为空时不做处理
     */
    public void setItems(MultiTypeItems items){
        // Empty input is ignored, so this method cannot clear the list; the previous rows stay
        // shown.
        if(!CollectionUtils.isEmpty(items) && !items.isEmpty()){
            if (items != this.items) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }
}
