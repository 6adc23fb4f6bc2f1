/*
 * Describes one bottom tab by its title, icon resource, fragment class, tag and whether the tab
 * shows a fragment, with value equality over all five fields. The view model reads isFragment to
 * decide whether a selection changes the displayed index, and reads the list size to bound
 * selections.
 */
package cn.branonex.transfer.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.support.v4.app.Fragment;

public final class TabData {
    private final String title;
    private final int icon;
    private Class<? extends Fragment> fragment;
    private final String tag;
    private final boolean isFragment;

    public final String getTitle() {
        return this.title;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final Class<? extends Fragment> getFragment() {
        return this.fragment;
    }

    public final String getTag() {
        return this.tag;
    }

    public final boolean isFragment() {
        return this.isFragment;
    }

    public TabData(String title, int icon, Class<? extends Fragment> fragment, String tag, boolean isFragment) {
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
        this.tag = tag;
        this.isFragment = isFragment;
    }

    // Bit 16 of the mask makes isFragment default to true.
    public TabData(String title, int icon, Class fragment, String tag, boolean isFragment, int mask, DefaultConstructorMarker marker) {
        // Because mask 16 forces true, every tab built in loadTabs counts as a fragment tab even
        // though it passes false.
        this(title, icon, fragment, tag, (mask & 16) != 0 ? true : isFragment);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TabData) {
                TabData tabData = (TabData) obj;
                // areEqual treats two nulls as equal and otherwise calls equals, so a null title,
                // fragment or tag needs no check here.
                return Intrinsics.areEqual(title, tabData.title) && icon == tabData.icon && Intrinsics.areEqual(fragment, tabData.fragment) && Intrinsics.areEqual(tag, tabData.tag) && isFragment == tabData.isFragment;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int titleHash = 0;
        if (title != null) {
            titleHash = title.hashCode();
        }
        int iconHash = Integer.hashCode(icon);
        int fragmentHash = 0;
        if (fragment != null) {
            fragmentHash = fragment.hashCode();
        }
        int tagHash = tag != null ? tag.hashCode() : 0;
        int isFragmentHash = isFragment ? 1 : 0;
        // Folds the fields in declaration order with factor 31, counting nulls as 0: ((title * 31
        // + icon) * 31 + fragment) * 31 + tag, then * 31 + isFragment.
        return (tagHash + ((fragmentHash + (titleHash * 31 + iconHash) * 31) * 31)) * 31 + isFragmentHash;
    }

    @Override
    public String toString() {
        return "TabData(title=" + title + ", icon=" + icon + ", fragment=" + fragment + ", tag=" + tag + ", isFragment=" + isFragment + ")";
    }

}
