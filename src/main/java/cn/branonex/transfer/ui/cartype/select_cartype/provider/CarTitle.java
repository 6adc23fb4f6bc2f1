/*
 * Holds one nullable title string with value semantics: two CarTitle objects are equal when their
 * titles match, and hashCode and toString are derived from the title alone.
 */
package cn.branonex.transfer.ui.cartype.select_cartype.provider;

import kotlin.jvm.internal.Intrinsics;

public final class CarTitle {
    private String title;

    public final String getTitle() {
        return title;
    }

    public CarTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        // The identity case returns true at once; otherwise only another CarTitle whose title
        // passes Intrinsics.areEqual, where two null titles also count as equal, returns true.
        if (this != o) {
            if (o instanceof CarTitle) {
                CarTitle carTitle = (CarTitle) o;
                if (Intrinsics.areEqual((Object) this.title, (Object) carTitle.title)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0, which agrees with equals treating two null titles as equal.
        return this.title != null ? this.title.hashCode() : 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CarTitle(title=");
        sb.append(this.title);
        sb.append(")");
        return sb.toString();
    }
}
