/*
 * Action provider that shows the menu item's title as padded text centered in a frame styled like
 * an action button. The text is light gray while pressed and blue otherwise. The view is built in
 * code, and the title is read once, when the view is created.
 */
package cn.branonex.baojia.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;

import com.dratetia.support.common.util.DensityUtils;

public class ClTextMenuItemProvider extends ActionProvider {

    public ClTextMenuItemProvider(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateActionView(MenuItem item) {
        // The third argument is the default style attribute, which gives the frame the theme's
        // action button look.
        FrameLayout fl = new FrameLayout(getContext(), null, R.attr.actionButtonStyle);

        AppCompatTextView tv = new AppCompatTextView(getContext(), null, R.attr.actionMenuTextAppearance);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp);
        tv.setText(item.getTitle());
        int dp2px = DensityUtils.dip2px(2.0F);
        // 8dp of padding left and right, 2dp top and bottom.
        tv.setPadding(dp2px * 4, dp2px, dp2px * 4, dp2px);
        tv.setTextColor(createTextColors());
        fl.addView(tv);
        return fl;
    }

    private ColorStateList createTextColors() {

        // A ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must stay last or the pressed color would never show.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{}
        };

        int[] colors = new int[]{
                0xFFdddddd,
                0xFF17b0ff,
        };

        ColorStateList stateList = new ColorStateList(states, colors);
        return stateList;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    /**
     * Reports the default action as handled.
     */
    @Override
    public boolean onPerformDefaultAction() {
        return true;
    }
}
