/*
 * Adds an always-visible menu item backed by ClTextBadgeMenuItemProvider and updates its badge
 * count. The provider's action view forwards clicks to the menu, and setBadgeCount acts only on
 * items using that provider.
 */
package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class ToolbarMenuHelper {
    public static MenuItem addBadgeItem(final Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        final MenuItem item = menu.add(groupId,itemId,order,title);
        MenuItemCompat.setActionProvider(item, new ClTextBadgeMenuItemProvider(context));
        // The action view exists only after the provider is set, so this call must follow
        // setActionProvider.
        MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the item's normal selection handling, which a custom action view would
                // otherwise bypass.
                menu.performIdentifierAction(item.getItemId(),0);
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        return item;
    }

    public static void setBadgeCount(MenuItem item, int count) {
        ActionProvider badgeProvider = MenuItemCompat.getActionProvider(item);
        // Items without this provider are silently left unchanged.
        if (badgeProvider != null && badgeProvider instanceof ClTextBadgeMenuItemProvider) {
            ClTextBadgeMenuItemProvider.setBadgeCount(item, count);
        }
    }
}
