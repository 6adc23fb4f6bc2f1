/*
 * Carries a search name and field as a value object. Both must be non-null at construction, both
 * have getters, and both take part in equals, hashCode and toString.
 */
package com.dratetia.module.usedcartrader.event;

import kotlin.jvm.internal.Intrinsics;

public final class SearchUsedCarEvent {

    private String name;

    private String field;

    public SearchUsedCarEvent(String name, String field) {
        super();
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(field, "field");
        this.name = name;
        this.field = field;
    }

    public final String getName() {
        return name;
    }

    public final String getField() {
        return field;
    }

    public boolean equals(Object other) {
        return this == other || (other instanceof SearchUsedCarEvent
                && Intrinsics.areEqual((Object) name, (Object) ((SearchUsedCarEvent) other).name)
                && Intrinsics.areEqual((Object) field, (Object) ((SearchUsedCarEvent) other).field));
    }

    public int hashCode() {
        String n = name;
        // Gives 31 times the name's hash plus the field's hash, e.g. name "n" (110) and field "f"
        // (102) give 110*31+102 = 3512. Swapping the two values changes the result, so order
        // matters.
        int result = (n != null ? n.hashCode() : 0) * 31;
        String f = field;
        return (result + (f != null ? f.hashCode() : 0));
    }

    public String toString() {
        return "SearchUsedCarEvent(name=" + this.name + ", field=" + this.field + ")";
    }
}
