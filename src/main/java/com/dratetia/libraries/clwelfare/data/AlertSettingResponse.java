package com.dratetia.libraries.clwelfare.data;

/**
 * Answer of switching the time-limited buy reminder: whether the reminder is now on.
 */
public class AlertSettingResponse extends BaseResponse<AlertSettingResponse.AlertSetting> {

    public static class AlertSetting {
        public int is_open_alert;

        public boolean getIs_open_alert() {
            return is_open_alert == 1;
        }
    }
}
