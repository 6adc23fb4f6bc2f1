/*
 * Adds a menu item backed by ClTextBadgeMenuItemProvider, always shown on the bar, and passes taps
 * on its custom view back through the menu. updateBadge changes the count only on items with that
 * provider.
 */
package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class BadgeMenuHelper {

    public static MenuItem addBadgeItem(final Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        final MenuItem item = menu.add(groupId, itemId, order, title);

        MenuItemCompat.setActionProvider(item, new ClTextBadgeMenuItemProvider(context));

        // Taps on a custom action view do not select the item by themselves, so this passes them
        // through performIdentifierAction to the usual item handling.
        MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        });

        MenuItemCompat.setShowAsAction(item,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    public static void updateBadge(MenuItem item, int count) {
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        // The type check stops setBadgeCount from running on items whose action view has another
        // layout.
        if (provider != null && provider instanceof ClTextBadgeMenuItemProvider) {
            ClTextBadgeMenuItemProvider.setBadgeCount(item, count);
        }
    }
}
