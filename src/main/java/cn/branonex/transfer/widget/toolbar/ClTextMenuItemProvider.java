/*
 * Builds a text-only toolbar action button for a menu item: a FrameLayout styled as an action
 * button that holds a centered AppCompatTextView showing the item's title. The text color comes
 * from a two-entry ColorStateList, with one color while pressed and another in every other state.
 */
package cn.branonex.transfer.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.transfer.R;

import com.dratetia.support.common.util.DensityUtils;

public class ClTextMenuItemProvider extends ActionProvider {
    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Only the MenuItem overload below builds a view; this overload returns null.
        return null;
    }

    /**
     * 为 ToolBar/ActionBar 创建此 MenuItem 的 content view
     *
     * @param forItem 为哪个 {@link MenuItem} inflate view.
     * @return 新创建的view
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateActionView(MenuItem forItem) {
        // 如果此 MenuItem 将在 ToolBar 中展示，则需要设置背景
        FrameLayout parent = new FrameLayout(getContext(), null, R.attr.actionButtonStyle);

        AppCompatTextView textView = new AppCompatTextView(getContext(), null, R.attr.actionMenuTextAppearance);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView.setText(forItem.getTitle());
        // Horizontal padding is four times the vertical. For example, if dip2px(2.0F) returns 4,
        // the text gets 16 px left and right and 4 px top and bottom.
        int padding = DensityUtils.dip2px(2.0F);
        textView.setPadding(padding * 4, padding, padding * 4, padding);
        textView.setTextColor(createTextColors());

        parent.addView(textView);

        return parent;
    }

    private ColorStateList createTextColors() {
        int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_pressed};
        // An empty state set matches every state, so it must stay last; placed first it would hide
        // the pressed entry, and the pressed color would never show.
        states[1] = new int[] {};

        return new ColorStateList(states, new int[] {
                0xFFdddddd,
                0xFF3188FC
        });
    }

    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }


    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
    }
}
