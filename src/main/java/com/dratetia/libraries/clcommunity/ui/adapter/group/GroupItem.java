package com.dratetia.libraries.clcommunity.ui.adapter.group;

/**
 * A row of a forum list that shows a group of ads, one per ad zone code, each image of
 * imageSize. topOffset and tabHeight tell how much of the screen the bars above the list cover.
 */
public class GroupItem {

    /** The ad zone codes of the group, in the order they show. */
    public String[] codes;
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
