package com.dratetia.libraries.clwelfare.data;

/**
 * A title row inside a goods list (such as "猜你喜欢" above the recommendations).
 */
public class SortHeaderItem {
    public final String title;

    public SortHeaderItem(String title) {
        this.title = title;
    }
}
