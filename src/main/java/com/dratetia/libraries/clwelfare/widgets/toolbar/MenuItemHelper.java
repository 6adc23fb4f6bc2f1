/*
 * Adds a text menu item backed by ClTextMenuItemProvider and routes clicks on its custom view back
 * into the menu's normal item-selection path. updateMenuItemState changes the label only on items
 * carrying that provider, so items not created through addTextMenuItem are left unchanged.
 */
package com.dratetia.libraries.clwelfare.widgets.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MenuItemHelper {

    public static MenuItem addTextMenuItem(final Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        final MenuItem item = menu.add(groupId, itemId, order, title);
        ClTextMenuItemProvider actionProvider = new ClTextMenuItemProvider(context);
        MenuItemCompat.setActionProvider(item, actionProvider);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action view takes the click itself, so this re-dispatches it as a
                // normal selection of this item id, with flags 0.
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        };
        // Assumes the action view already exists at this point; a null here would throw
        // NullPointerException.
        MenuItemCompat.getActionView(item).setOnClickListener(l);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping the item in the bar rather than the
        // overflow.
        MenuItemCompat.setShowAsAction(item, 2);

        return item;
    }

    public static void updateMenuItemState(MenuItem item, boolean state) {
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        if (provider != null && provider instanceof ClTextMenuItemProvider) {
            ClTextMenuItemProvider.setReminderText(item, state);
        }
    }
}
