package com.dratetia.libraries.clui.multitype;

import java.util.ArrayList;
import java.util.Collection;

/** The rows of a multi-type list: items of any class registered with the adapter. */
public class MultiTypeItems extends ArrayList<Object> {

    public MultiTypeItems() {
        super();
    }

    public MultiTypeItems(int initialCapacity) {
        super(initialCapacity);
    }

    public MultiTypeItems(Collection<?> items) {
        super(items);
    }
}
