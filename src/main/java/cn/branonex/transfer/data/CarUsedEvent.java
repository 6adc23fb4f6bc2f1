/*
 * Value object holding a name and a type, with equality and hashing built from both fields, so two
 * events with equal name and type compare equal.
 */
package cn.branonex.transfer.data;

import kotlin.jvm.internal.Intrinsics;

public final class CarUsedEvent {

    private String name;
    private String type;

    public CarUsedEvent(String name, String type) {
        // A null name or type throws here, so both fields are non-null for every constructed
        // event.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(type, "type");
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
        if (this != other) {
            if (other instanceof CarUsedEvent) {
                CarUsedEvent searchUsedCarEvent = (CarUsedEvent)other;
                if (Intrinsics.areEqual(name, searchUsedCarEvent.name) && Intrinsics.areEqual(type, searchUsedCarEvent.type)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Combines as 31 * hash(name) + hash(type), with 0 for a null field; e.g. name "a" (97) and
     * type "b" (98) give 31*97+98 = 3105.
     */
    public int hashCode() {
        String field = name;
        int typeHash = 0;
        int nameHash = ((field != null) ? field.hashCode() : 0) * 31;
        field = type;
        if (field != null) {
            typeHash = field.hashCode();
        }

        return nameHash + typeHash;
    }

    /**
     * The label in the text differs from the class name, so logs show SearchUsedCarEvent.
     */
    public String toString() {
        return "SearchUsedCarEvent(name=" + name + ", type=" + type + ")";
    }
}
