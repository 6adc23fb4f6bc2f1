/*
 * Adds a menu item that always shows in the action bar with a view built by
 * FeedbackMenuItemProvider, and shows or hides a badge image inside that view. setBadgeVisible
 * works only on an item whose action view was set up this way by addMenuItem.
 */
package com.dratetia.module.feedback.widget.toolbar;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dratetia.module.feedback.R;

public class FeedbackMenuHelper {
    public static MenuItem addMenuItem(final Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        final MenuItem menuItem = menu.add(groupId, itemId, order, title);
        MenuItemCompat.setActionProvider(menuItem, new FeedbackMenuItemProvider(context));
        // The action view is read right after setActionProvider, so the provider has already built
        // it. A custom action view takes its own clicks, so without this listener a tap would not
        // select the item.
        MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap back through the menu by item id, so the host's usual
                // item-selection handling runs as if the plain item had been tapped.
                menu.performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return menuItem;
    }

    public static void setBadgeVisible(MenuItem menuItem, boolean visiable){
        View actionView = MenuItemCompat.getActionView(menuItem);
        // Expects the action view to hold a view with id fb_badge_record_iv. If the item has no
        // action view or that child is missing, a null is dereferenced here or on the next call.
        ImageView iv_record = (ImageView) actionView.findViewById(R.id.fb_badge_record_iv);
        if (visiable) {
            iv_record.setVisibility(View.VISIBLE);
        } else {
            iv_record.setVisibility(View.GONE);
        }
    }
}
