package com.dratetia.libraries.clui.multitype;

import java.util.Collection;

/** A list of rows for a multi-type adapter, usable wherever {@link MultiTypeItems} is. */
public class ItemList extends MultiTypeItems {

    public ItemList() {
        super();
    }

    public ItemList(Collection<?> items) {
        super(items);
    }
}
