package com.dratetia.libraries.clwelfare.data;

import com.dratetia.libraries.clwelfare.constants.TimeLimitedStatus;

/**
 * One session of the time-limited buy: its type (the key of its goods list), title, description,
 * status (see {@link TimeLimitedStatus}) and end time in seconds.
 */
public class TimeLimitedItem {
    public String type;
    public String title;
    public String describe;
    public int status;
    public long end_time;

    public TimeLimitedStatus getStatue() {
        return TimeLimitedStatus.fromValue(status);
    }

    public long getEndTime() {
        return end_time;
    }
}
