// Stand-in of the outside library "ViewPagerIndicator" (com.viewpagerindicator) for this build: a
// pager adapter that names the icon drawn for each page in an IconPageIndicator.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /** Drawable of the icon for page index (a selector: the current page's icon is selected). */
    int getIconResId(int index);

    int getCount();
}
