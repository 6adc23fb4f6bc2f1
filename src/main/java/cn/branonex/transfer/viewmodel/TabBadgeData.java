/*
 * Badge for one tab, made of the tab's index, a count and whether the number itself is shown,
 * compared and hashed over all three fields.
 */
package cn.branonex.transfer.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TabBadgeData {
    private final int tabIndex;
    private final int count;
    private boolean showNumber;

    public final int getTabIndex() {
        return tabIndex;
    }

    public final int getCount() {
        return count;
    }

    public TabBadgeData(int tabIndex, int count, boolean showNumber) {
        this.tabIndex = tabIndex;
        this.count = count;
        this.showNumber = showNumber;
    }

    // Bit 4 of the mask makes showNumber default to false.
    public TabBadgeData(int tabIndex, int count, boolean showNumber, int mask, DefaultConstructorMarker marker) {
        // Every call in the view model passes mask 4, so showNumber is false whatever value is
        // passed.
        this(tabIndex, count, (mask & 4) != 0 ? false : showNumber);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TabBadgeData) {
                TabBadgeData tabBadgeData = (TabBadgeData) obj;
                return tabIndex == tabBadgeData.tabIndex && count == tabBadgeData.count && showNumber == tabBadgeData.showNumber;
            }
            return false;
        }
        return true;

    }

    @Override
    public int hashCode() {
        int tabIndexHash = Integer.hashCode(tabIndex);
        int countHash = Integer.hashCode(count);
        int showNumberHash = showNumber ? 1 : 0;
        // Example: tab 2 with count 5 and showNumber false gives (2 * 31 + 5) * 31 + 0 = 2077.
        return ((tabIndexHash * 31 + countHash) * 31 + showNumberHash);
    }

    @Override
    public String toString() {
        return "TabBadgeData(tabIndex=" + tabIndex + ", count=" + count + ", showNumber=" + showNumber + ")";
    }
}
