package com.dratetia.libraries.clwelfare.utils.delegates;

import android.app.Activity;

/**
 * The entries at the top of a list (categories to open), shown as category cells.
 */
public class SortHeaderDelegate extends SortCategoryDelegates {

    public SortHeaderDelegate(Activity activity) {
        super(activity);
    }
}
