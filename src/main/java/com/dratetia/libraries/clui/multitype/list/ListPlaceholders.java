package com.dratetia.libraries.clui.multitype.list;

/** Row classes a list adapter can map an item to when the item has nothing to show. */
public final class ListPlaceholders {

    private ListPlaceholders() {
    }

    /** A row that shows nothing. */
    public static final class EmptyPlaceholder {
    }
}
