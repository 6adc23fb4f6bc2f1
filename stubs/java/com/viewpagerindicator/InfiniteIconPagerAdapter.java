// Stand-in of the outside library "ViewPagerIndicator" (com.viewpagerindicator) for this build: a
// looping pager adapter (its getCount may be huge) that names the number of real pages and the
// icon of each for an InfiniteIconPageIndicator.
package com.viewpagerindicator;

public interface InfiniteIconPagerAdapter {
    /** Number of real pages; pager position p shows real page p % getActualCount(). */
    int getActualCount();

    /** Drawable of the icon for real page index. */
    int getIconResId(int index);
}
