/*
 * Immutable pair of name and type strings, each with a getter. Objects are compared, hashed and
 * printed by both fields.
 */
package cn.branonex.transfer.data;

import kotlin.jvm.internal.Intrinsics;

public final class SearchUsedCarEvent {

    private final String name;

    private final String type;

    public SearchUsedCarEvent(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    public boolean equals(Object other) {
        // An identical reference returns true before any field is compared.
        if (this != other) {
            if (other instanceof SearchUsedCarEvent) {
                SearchUsedCarEvent event = (SearchUsedCarEvent)other;
                // Both checks go through Intrinsics.areEqual, which accepts null, so two events
                // with a null name and a null type are equal.
                if (Intrinsics.areEqual(this.name, event.name) && Intrinsics.areEqual(this.type, event.type)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        String value = this.name;
        int nameHash = value != null ? value.hashCode() : 0;
        value = this.type;
        int typeHash = value != null ? value.hashCode() : 0;
        // Field order matters here. Name "a" (hash 97) with type "b" (hash 98) gives 97 * 31 + 98
        // = 3105, while swapping them gives 98 * 31 + 97 = 3135.
        return nameHash * 31 + typeHash;
    }

    public String toString() {
        return "SearchUsedCarEvent(name=" + this.name + ", type=" + this.type + ")";
    }
}
