package com.dratetia.libraries.clui.multitype;

import java.util.Collection;

/** The rows of a multi-type list, as the list screens build and hand them to their adapter. */
public class Items extends ItemList {

    public Items() {
        super();
    }

    public Items(Collection<?> items) {
        super(items);
    }
}
