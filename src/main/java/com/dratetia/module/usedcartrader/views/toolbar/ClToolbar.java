/*
 * Adds to the library toolbar a helper that appends a titled menu item and forces it to show as an
 * action.
 */
package com.dratetia.module.usedcartrader.views.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class ClToolbar extends com.dratetia.libraries.clui.toolbar.ClToolbar {

    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuItem addMenuItem(CharSequence title) {
        // Group, item id and order are all 0, so every item added here has id 0 and cannot be told
        // apart by id alone.
        MenuItem menuItem = getMenu().add(0, 0, 0, title);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }
}
