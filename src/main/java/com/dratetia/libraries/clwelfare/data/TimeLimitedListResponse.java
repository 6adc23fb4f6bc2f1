package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * Sessions of the time-limited buy and whether the user's reminder is on.
 */
public class TimeLimitedListResponse extends BaseResponse<TimeLimitedListResponse.TimeLimitedData> {

    public static class TimeLimitedData {
        public List<TimeLimitedItem> list;
        public int is_open_alert;

        public boolean getIs_open_alert() {
            return is_open_alert == 1;
        }
    }
}
