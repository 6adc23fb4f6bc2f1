/*
 * Helpers for toolbar menus whose items may use TextMenuItemProvider. Such items show a custom
 * view, so bindTextMenuClicks makes a tap on that view fire the item's normal menu action.
 * setMenuItemTitle updates both the item title and the custom view's text, and addTextMenuItem
 * adds an item that always shows as an action.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratetia.libraries.clui.toolbar.ClToolbar;

public class ToolbarMenuHelper {

    /**
     * 给使用 TextMenuItemProvider 的 menu 组件绑定点击事件
     */
    public static void bindTextMenuClicks(final ClToolbar toolbar, int menuRes) {
        toolbar.loadMenu(menuRes);
        int size = toolbar.getMenu().size();
        for (int i = 0; i < size; i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            ActionProvider provider = MenuItemCompat.getActionProvider(item);
            if (provider == null || !(provider instanceof TextMenuItemProvider)) {
                continue;
            }
            // A custom action view does not trigger its item by itself, so the click is routed to
            // performIdentifierAction with the item's id and no flags.
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
                }
            });
        }
    }

    /**
     * 添加一个新修改的 menu 按钮
     * @param menu menu
     * @param context context
     * @param groupId groupId
     * @param itemId itemId
     * @param order order
     * @param title title
     * @return MenuItem
     */
    public static MenuItem addTextMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        // No action provider is set here, so the item shows as a normal action unless the caller
        // attaches one.
        MenuItem item = menu.add(groupId, itemId, order, title);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /**
     * 修改 menu 文字
     * @param item menuItem
     * @param title new title
     */
    public static void setMenuItemTitle(MenuItem item, CharSequence title) {
        item.setTitle(title);
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        // setTitle alone leaves the custom view's text unchanged, so the title is copied across as
        // well.
        if (provider != null && provider instanceof TextMenuItemProvider) {
            TextMenuItemProvider.updateActionViewTitle(item);
        }
    }

    public static void setMenuItemTitle(ClToolbar toolbar, int menuId, CharSequence title) {
        // menuId must name an item in the toolbar menu.
        MenuItem item = toolbar.getMenu().findItem(menuId);
        setMenuItemTitle(item, title);
    }
}
