// Stand-in of the outside library "ViewPagerIndicator" (com.viewpagerindicator) for this build: a
// working IconPageIndicator for a looping pager. When the adapter is an InfiniteIconPagerAdapter it
// shows getActualCount() icons and selects icon position % getActualCount(); otherwise it behaves
// like IconPageIndicator.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

public class InfiniteIconPageIndicator extends IconPageIndicator {

    public InfiniteIconPageIndicator(Context context) {
        super(context);
    }

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int iconCount(PagerAdapter adapter) {
        if (adapter instanceof InfiniteIconPagerAdapter) {
            return ((InfiniteIconPagerAdapter) adapter).getActualCount();
        }
        return super.iconCount(adapter);
    }

    @Override
    protected int iconResId(PagerAdapter adapter, int index) {
        if (adapter instanceof InfiniteIconPagerAdapter) {
            return ((InfiniteIconPagerAdapter) adapter).getIconResId(index);
        }
        return super.iconResId(adapter, index);
    }

    @Override
    protected int iconIndex(int position) {
        int count = iconsLayout.getChildCount();
        return count == 0 ? -1 : position % count;
    }
}
