package cn.branonex.transfer.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class ClToolbar extends com.dratetia.libraries.clui.toolbar.ClToolbar {
    public ClToolbar(Context context) {
        super(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows or hides the menu item of that id, if the menu has it. */
    public void setItemVisible(int id, boolean visible) {
        MenuItem item = getMenu().findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }



    /**
     * 在 ToolBar 中，使用 TextView 代替图片做为 ActionButton
     * @param title {@link MenuItem#getTitle()}
     * @return 添加的 MenuItem
     */
    public MenuItem addTextItem(final CharSequence title) {
        // Items added through this overload all get group, id and order 0, so they share item id
        // 0.
        return addTextItem(0, 0, 0, title);
    }

    /**
     * 在 ToolBar 中，使用 TextView 代替图片做为 ActionButton
     * @param groupId The group identifier to use
     * @param itemId The item identifier to use.
     * @param order The order for the item.
     * @param title The text to display for the item.
     * @return 添加的 MenuItem
     */
    public MenuItem addTextItem(int groupId, int itemId, int order, final CharSequence title) {
        final MenuItem menuItem = getMenu().add(groupId, itemId, order, title);
        // The provider is set before the action view is read, because the action view is created
        // from it.
        MenuItemCompat.setActionProvider(menuItem, new ClTextMenuItemProvider(getContext()));
        View actionView = MenuItemCompat.getActionView(menuItem);
        // The click listener sends clicks on the custom view through performIdentifierAction, so
        // they reach the normal menu item handling.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    /**
     * Only items whose provider is a ClTextBadgeMenuItemProvider get a count. Any other item is
     * left unchanged.
     */
    public void setBadgeCount(MenuItem item, int count) {
        ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
        if (actionProvider == null || !(actionProvider instanceof ClTextBadgeMenuItemProvider)) {
            return;
        }

        ClTextBadgeMenuItemProvider.setBadgeCount(item, count);
    }

    /**
     * Unlike addTextItem, this adds to the given menu using the given context, and clicks go
     * through that menu rather than getMenu().
     */
    public MenuItem addBadgeItem(final Menu menu, Context context, int groupId, int itemId, int order, final CharSequence title) {
        final MenuItem menuItem = menu.add(groupId, itemId, order, title);
        MenuItemCompat.setActionProvider(menuItem, new ClTextBadgeMenuItemProvider(context));
        View actionView = MenuItemCompat.getActionView(menuItem);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }


    /**
     * The three background setters change toolbarBackgroundView from the parent class, not the
     * toolbar view itself.
     */
    public void setToolBarBackground(int resId) {
        toolbarBackgroundView.setBackgroundResource(resId);

    }

    public void setToolBarBackgroundColor(int color){
        toolbarBackgroundView.setBackgroundColor(color);
    }


    public void setToolBarBackgroundDrawable(Drawable drawable){
        toolbarBackgroundView.setBackground(drawable);

    }


}
