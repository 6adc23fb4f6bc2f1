package com.dratetia.libraries.clcommunity.ui.adapter.group;

import com.dratetia.libraries.clcommunity.ui.adapter.ad.AdRowItem;

/**
 * The ad row of a forum list, drawn by AdRowProvider: the ad of its zone (zoneId), its images
 * of imageSize. topOffset and tabHeight tell how much of the screen the bars above and below the
 * list cover; AdRowProvider hands them to the ad view as the item's width and height.
 */
public class GroupItem extends AdRowItem {

    public ImageSize imageSize;
    private int topOffset;
    private int tabHeight;

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    @Override
    public int getWidth() {
        return topOffset;
    }

    @Override
    public int getHeight() {
        return tabHeight;
    }

    /** Width and height of one image of the group, in pixels. */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
