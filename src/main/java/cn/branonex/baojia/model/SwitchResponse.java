/*
 * Response carrying one switch status as a String.
 */
package cn.branonex.baojia.model;

import com.google.gson.annotations.SerializedName;

public class SwitchResponse extends ApiResult {
    public SwitchData data;

    public static class SwitchData {
        /**
         * Gson reads JSON key switch_status into this differently named field.
         */
        @SerializedName("switch_status")
        public String switchStatue;
    }
}
