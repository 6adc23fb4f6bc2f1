/*
 * Sets a menu item's text colour only when its action provider is a ClTextMenuItemProvider; other
 * items are left unchanged.
 */
package cn.branonex.baojia.utils;

import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

public class MenuItemUtils {
    public static void setTextColor(MenuItem memuItem, int color){
        ActionProvider actionProvider = MenuItemCompat.getActionProvider(memuItem);
        if (actionProvider != null && actionProvider instanceof ClTextMenuItemProvider) {
            ClTextMenuItemProvider.setMenuItemTextColor(memuItem, color);
        }
    }
}
