/*
 * Value holder for a title row. Equality and hash code depend only on the title, so two instances
 * with equal titles, both null included, compare equal.
 */
package cn.branonex.transfer.ui.second_hand.widget.ConditonSelectView.provoder;

import kotlin.jvm.internal.Intrinsics;

public final class UnlimitedTitle {
    private String title;

    public final String getTitle() {
        return this.title;
    }

    public UnlimitedTitle(String title) {
        this.title = title;
    }

    public boolean equals(Object other) {
        return this == other || other instanceof UnlimitedTitle && Intrinsics.areEqual(this.title, ((UnlimitedTitle) other).title);
    }

    public int hashCode() {
        String value = this.title;
        // A null title hashes to 0, which keeps hashCode consistent with equals treating two null
        // titles as equal.
        return value != null ? value.hashCode() : 0;
    }

    public String toString() {
        return "UnLimitedTitle(title=" + this.title + ")";
    }
}
