package com.dratetia.libraries.clwelfare.constants;

/**
 * State of a time-limited buy session: not started yet, running, or over.
 */
public enum TimeLimitedStatus {
    READY(0),
    START(1),
    END(2);

    public final int value;

    TimeLimitedStatus(int value) {
        this.value = value;
    }

    /** The status of a value sent by the server; an unknown value counts as not started. */
    public static TimeLimitedStatus fromValue(int value) {
        for (TimeLimitedStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return READY;
    }
}
