/*
 * Action provider that shows a menu item as text. The MenuItem-aware onCreateActionView wraps a
 * text view holding the item's title in a frame styled as an action button. updateActionViewTitle
 * later copies a changed title into that text view. ToolbarMenuHelper looks for items that use
 * this provider so it can bind their clicks and refresh their titles.
 */
package com.branonex.libries.topic.util;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.dratetia.support.common.util.DensityUtils;
import com.branonex.libries.send.R;

public class TextMenuItemProvider extends ActionProvider {

    protected TextMenuItemProvider() {
        super(null);
    }

    public TextMenuItemProvider(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateActionView(MenuItem forItem) {
        FrameLayout frameLayout = new FrameLayout(getContext(), null, R.attr.actionButtonStyle);
        AppCompatTextView textView = new AppCompatTextView(getContext(), null, R.attr.actionMenuTextAppearance);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setText(forItem.getTitle());
        // The base unit is 2 dp, which gives 8 dp of padding left and right and 2 dp top and
        // bottom.
        int padding = DensityUtils.dip2px(2);
        textView.setPadding(padding * 4, padding, padding * 4, padding);

        // A colour state list lets the text colour follow the view's state.
        textView.setTextColor(getContext().getResources().getColorStateList(R.color.cs_menu_edit_color));
        frameLayout.addView(textView);
        return frameLayout;
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean onPerformDefaultAction() {
        // Reports the default action as handled.
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
    }

    public static void updateActionViewTitle(MenuItem item) {
        View view = MenuItemCompat.getActionView(item);
        if (view != null && view instanceof ViewGroup) {
            // Relies on the layout built in onCreateActionView, where the frame's first child is
            // the text view.
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(0);
            if (textView != null) {
                textView.setText(item.getTitle());
            }
        }
    }
}
