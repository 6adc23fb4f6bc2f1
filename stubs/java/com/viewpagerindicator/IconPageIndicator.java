// Stand-in of the outside library "ViewPagerIndicator" (com.viewpagerindicator) for this build: a
// working indicator. It is a HorizontalScrollView whose only child is a horizontal LinearLayout
// holding one ImageView per page (icon from IconPagerAdapter.getIconResId); the icon of the
// current page is selected. Page events of the bound ViewPager go on to the listener given with
// setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
    protected final LinearLayout iconsLayout;
    protected ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex = -1;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconsLayout.setGravity(Gravity.CENTER);
        addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        select(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the icons from the adapter and selects the pager's current page. */
    @Override
    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        selectedIndex = -1;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = iconCount(viewPager.getAdapter());
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            int res = iconResId(viewPager.getAdapter(), i);
            if (res != 0) {
                icon.setImageResource(res);
            }
            iconsLayout.addView(icon, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        select(viewPager.getCurrentItem());
        requestLayout();
    }

    /** Number of icons for the adapter. */
    protected int iconCount(PagerAdapter adapter) {
        return adapter.getCount();
    }

    /** Icon drawable of icon index, 0 for none. */
    protected int iconResId(PagerAdapter adapter, int index) {
        return adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(index) : 0;
    }

    /** Icon index of a pager position. */
    protected int iconIndex(int position) {
        return position;
    }

    /** Index of the selected icon, -1 when there is none. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void select(int position) {
        int count = iconsLayout.getChildCount();
        int index = count == 0 ? -1 : iconIndex(position);
        selectedIndex = index >= 0 && index < count ? index : -1;
        for (int i = 0; i < count; i++) {
            View child = iconsLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            child.setSelected(selected);
            if (selected && getWidth() > 0) {
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
