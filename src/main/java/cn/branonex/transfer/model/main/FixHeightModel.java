/*
 * Mutable pair of integer heights, one for the top and one for the bottom, read and set through
 * accessors; both start at zero.
 */
package cn.branonex.transfer.model.main;

public class FixHeightModel {

    private int topFixHeight;
    private int bottomFixHeight;

    public int getTopFixHeight() {
        return topFixHeight;
    }

    public void setTopFixHeight(int topFixHeight) {
        this.topFixHeight = topFixHeight;
    }

    public int getBottomFixHeight() {
        return bottomFixHeight;
    }

    public void setBottomFixHeight(int bottomFixHeight) {
        this.bottomFixHeight = bottomFixHeight;
    }
}
