/*
 * Builds a menu item's action view as a centered text label inside a frame styled like an action
 * button, with separate pressed and normal text colors. The framework calls
 * onCreateActionView(MenuItem) to create the view. Later, setMenuItemTextColor finds that label as
 * the frame's first child and recolors it.
 */
package cn.branonex.baojia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import com.dratetia.support.common.util.DensityUtils;

public class ClTextMenuItemProvider extends ActionProvider {
    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateActionView(MenuItem forItem) {
        FrameLayout result = new FrameLayout(getContext(), null, R.attr.actionButtonStyle);

        AppCompatTextView menuText = new AppCompatTextView(getContext(), null, R.attr.actionMenuTextAppearance);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        menuText.setLayoutParams(layoutParams);
        menuText.setText(forItem.getTitle());
        // The 2dp unit converted to pixels gives vertical padding of 2dp and horizontal padding of
        // 8dp.
        int textPadding = DensityUtils.dip2px(2.0F);
        menuText.setPadding(textPadding * 4, textPadding, textPadding * 4, textPadding);
        menuText.setTextColor(createTextColorStateList());
        result.addView(menuText);
        return result;
    }

    private ColorStateList createTextColorStateList() {
        // State lists are matched from top to bottom, and the empty set matches any state, so it
        // must stay last or the pressed color would never apply.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        return new ColorStateList(states, new int[]{0xffdddddd, 0xff17b0ff});
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
    }

    @Override
    public boolean onPerformDefaultAction() {
        // Returning true reports the action as handled for this item.
        return true;
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    /**
     * Relies on the layout from onCreateActionView, where the label is child 0 of the frame. The
     * single color replaces the state list, so the label no longer changes color when pressed.
     */
    public static void setMenuItemTextColor(MenuItem menuItem, int color) {
        View actionView = MenuItemCompat.getActionView(menuItem);
        if (actionView != null && actionView instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) actionView).getChildAt(0);
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }
}
