/*
 * Supplies a toolbar action view inflated from the pk_badge_provider layout, plus a static helper
 * that writes a count into that view. setBadgeCount does nothing until the item has an action view
 * that is a ViewGroup, and it takes the group's second child as the badge text.
 */
package cn.branonex.transfer.widget.toolbar;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.transfer.R;

public class ClTextBadgeMenuItemProvider extends ActionProvider {
    public ClTextBadgeMenuItemProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        return View.inflate(getContext(), R.layout.pk_badge_provider, null);
    }

    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }

    public static void setBadgeCount(MenuItem item, int count) {
        View actionView =  MenuItemCompat.getActionView(item);
        if (actionView == null || !(actionView instanceof ViewGroup)) {
            return;
        }

        // Child index 1 is taken as the badge, so the layout must keep a TextView in that position
        // or this cast throws ClassCastException.
        TextView badgeView = (TextView) ((ViewGroup) actionView).getChildAt(1);
        if (badgeView != null) {
            // Zero or a negative count hides the badge with INVISIBLE rather than GONE, so the
            // badge keeps its space in the layout.
            if (count <= 0) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                // Counts above 99 are capped, so a count of 150 is shown as "99".
                if (count > 99) {
                    count = 99;
                }
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(count));
            }
        }
    }
}
