/*
 * Menu action provider whose action view is inflated from a layout; the badge is the second child
 * of that view's root. The static helpers find the badge by that position and change its text and
 * visibility, so the layout must keep a TextView at index 1 for setBadgeCount to work.
 */
package cn.branonex.baojia.widget.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class ClTextBadgeMenuItemProvider extends ActionProvider {

    public ClTextBadgeMenuItemProvider(Context context) {
        super(context);
    }

    /**
     * Only the item-aware overload below builds a view; this one returns none.
     */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        return View.inflate(getContext(), R.layout.bj_detail_title_garage, null);
    }

    /**
     * Reports the default action as handled.
     */
    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }

    /**
     * Shows the badge with the given count (capped at 99), or hides it when the count is not positive.
     *
     * @param item  the menu item whose action view holds the badge.
     * @param count the number to show.
     */
    public static void setBadgeCount(MenuItem item, final int count) {
        // Get the action view used by the menu item
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) actionView;

            // The cast fails if child 1 exists but is not a TextView.
            TextView badgeView = (TextView) rootView.getChildAt(1);
            if (badgeView != null) {
                int badgeVisibility;
                int value = count;
                if (count <= 0) {
                    // INVISIBLE still takes up space, so the action view keeps its size when the
                    // badge is hidden.
                    badgeVisibility = View.INVISIBLE;
                } else {
                    badgeVisibility = View.VISIBLE;
                    if (count > 99) {
                        value = 99;
                    }
                    badgeView.setText(String.valueOf(value));
                }

                badgeView.setVisibility(badgeVisibility);
            }
        }
    }

    /**
     * Returns null when the item has no ViewGroup action view, or when that view has fewer than
     * two children.
     */
    public static View getBadgeView(MenuItem item) {
        // Get the action view used by the menu item
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) actionView;
            return rootView.getChildAt(1);
        }
        return null;
    }
}
