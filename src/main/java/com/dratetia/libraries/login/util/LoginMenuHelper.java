/*
 * Adds an item to a menu that always shows as an action and, when the current theme supplies a
 * login menu colour, draws its title as a coloured text view through an action provider.
 * setItemTitle later updates whichever of the two carries the title: the text view if there is
 * one, otherwise the item itself. Both methods go through the single INSTANCE, and the colour is
 * read from the theme again on each call.
 */
package com.dratetia.libraries.login.util;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.login.R;
import com.dratetia.support.common.util.DensityUtils;

public final class LoginMenuHelper {
    public static final LoginMenuHelper INSTANCE = new LoginMenuHelper();

    private LoginMenuHelper() {
    }

    /**
     * A null menu, context or title fails at once with an exception from the Kotlin checks. A
     * colour of 0 means the theme gave none, so the item keeps its plain title and gets no action
     * view.
     */
    public final MenuItem addLoginMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(title, "title");

        MenuItem menuItem = menu.add(groupId, itemId, order, title);
        final int textColor = resolveMenuColor(context);
        if (textColor != 0) {
            ActionProvider actionProvider = new ActionProvider(context) {
                @Override
                public View onCreateActionView() {
                    AppCompatTextView textView = new AppCompatTextView(context);
                    textView.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT));
                    textView.setTextColor(textColor);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(title);
                    textView.setTextSize(16f);
                    textView.setPadding(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), 0);
                    return textView;
                }

                @Override
                public boolean onPerformDefaultAction() {
                    return true;
                }
            };

            MenuItemCompat.setActionProvider(menuItem, actionProvider);
        }

        // Always showing as an action keeps the item out of the overflow menu, where the custom
        // action view would not appear.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        Intrinsics.checkExpressionValueIsNotNull(menuItem, "menuItem");
        return menuItem;
    }

    /**
     * Returns the colour for loginMenuColor, or 0 when the attribute is missing: getResourceId
     * then yields the -1 default, which fails the > 0 test. The array is recycled before the
     * colour lookup because it is no longer read.
     */
    private int resolveMenuColor(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.LoginMenu);
        int menuColor = typedArray.getResourceId(R.styleable.LoginMenu_loginMenuColor, -1);
        typedArray.recycle();
        return menuColor > 0 ? context.getResources().getColor(menuColor) : 0;
    }

    public final void setItemTitle(MenuItem item, int title) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // When there is no action view, control drops to the final setTitle.
        View actionView = item.getActionView();
        if (actionView != null) {
            Object objectValue = null;
            if (actionView instanceof TextView) {
                TextView textView = (TextView) actionView;
                textView.setText(title);
                // Unit marks that the text view took the title, so the early return skips setting
                // the item title as well.
                objectValue = Unit.INSTANCE;
            } else {
                objectValue = item.setTitle(title);
            }

            if (objectValue != null) {
                return;
            }
        }

        item.setTitle(title);
    }
}
