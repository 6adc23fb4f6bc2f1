/*
 * Supplies a menu item's action view as an inflated text layout and lets callers switch its label
 * between the two reminder strings. Only the MenuItem overload builds a view. setReminderText
 * finds the text view by id and sets its selected state to match the label, so selector drawables
 * or colours can follow the reminder state.
 */
package com.dratetia.libraries.clwelfare.widgets.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;

/**
 * 文字形式
 */
public class ClTextMenuItemProvider extends ActionProvider {

    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Returns no view; the view comes only from the overload that receives the item.
        return null;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        // The inflated layout must contain clwelfare_menu_text, or setReminderText finds nothing
        // and silently skips the update.
        return View.inflate(getContext(), R.layout.clwelfare_title_garage, null);
    }

    @Override
    public boolean onPerformDefaultAction() {
        // Reports the default action as handled without doing anything itself.
        return true;
    }

    public static void setReminderText(MenuItem menuItem, boolean isReady) {
        View actionView = MenuItemCompat.getActionView(menuItem);
        if (actionView != null && actionView instanceof ViewGroup) {
            // Silently returns when the item has no action view or that view is not a ViewGroup.
            TextView textView = (TextView) actionView.findViewById(R.id.clwelfare_menu_text);
            if (textView != null) {
                if (isReady) {
                    textView.setText("提醒已开启");
                } else {
                    textView.setText("提醒未开启");
                }
                textView.setSelected(isReady);
            }
        }
    }
}
