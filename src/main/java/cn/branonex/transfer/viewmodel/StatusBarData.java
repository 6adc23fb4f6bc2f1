/*
 * Immutable pair of a status bar background value and a light flag, with equality and hashing over
 * both fields.
 */
package cn.branonex.transfer.viewmodel;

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
        int backgroundHash = Integer.hashCode(background);
        int isLightHash = isLight ? 1 : 0;
        if (isLightHash != 0) {
            isLightHash = 1;
        }

        // Example: (0, true) hashes to 0 * 31 + 1 = 1 and (-1, false) to -31, so the two styles
        // the view model emits hash differently.
        return (backgroundHash * 31 + isLightHash);

    }

    @Override
    public String toString() {
        return "StatusBarData(bg=" + background + ", isLight=" + isLight + ")";
    }

}
