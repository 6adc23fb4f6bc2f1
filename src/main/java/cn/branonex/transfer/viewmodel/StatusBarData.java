package cn.branonex.transfer.viewmodel;

/**
 * equals compares both fields, so two equal styles built separately count as the same value.
 */
public final class StatusBarData {
    private final int background;
    private final boolean isLight;

    public final int getBackground() {
        return background;
    }

    public final boolean isLight() {
        return isLight;
    }

    public StatusBarData(int bg, boolean isLight) {
        background = bg;
        this.isLight = isLight;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof StatusBarData) {
                StatusBarData statusBarData = (StatusBarData) o;
                return background == statusBarData.background && isLight == statusBarData.isLight;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For (0, true) the hash is 0 * 31 + 1 = 1. For (-1, false) it is -31.
        int i = Integer.hashCode(background);
        int j = isLight ? 1 : 0;
        if (j != 0) {
            j = 1;
        }

        return (i * 31 + j);

    }

    @Override
    public String toString() {
        return "StatusBarData(bg=" + background + ", isLight=" + isLight + ")";
    }

}
