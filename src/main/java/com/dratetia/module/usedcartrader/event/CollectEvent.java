/*
 * Value object wrapping one collected flag, compared, hashed and printed by that flag alone.
 */
package com.dratetia.module.usedcartrader.event;

public final class CollectEvent {

    private final boolean collected;

    public CollectEvent(boolean collected) {
        super();
        this.collected = collected;
    }

    public final boolean getCollected() {
        return collected;
    }

    public boolean equals(Object other) {
        return this == other ||
                (other instanceof CollectEvent && collected == ((CollectEvent) other).collected);
    }

    public int hashCode() {
        boolean v = collected;
        // The hash is 1 for true and 0 for false, so equal events always share a hash.
        int result = v ? 1 : 0;
        return result;
    }

    public String toString() {
        return "CollectEvent(boolean=" + this.collected + ")";
    }
}
