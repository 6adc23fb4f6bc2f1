/*
 * Response wrapper whose data holds whether unread replies exist, kept as the raw string.
 */
package com.dratetia.module.feedback.model;

import com.google.gson.annotations.SerializedName;

/**
 * 查询有无未读回复状态.
 */
public class UnreadStatusResponse extends BaseResponse {

    private UnreadStatusData data;

    public UnreadStatusData getData() {
        return data;
    }

    public void setData(UnreadStatusData data) {
        this.data = data;
    }

    public static class UnreadStatusData {
        /**
         * The JSON key read_status maps here. It stays a String, so callers must compare its text
         * rather than test a boolean.
         */
        @SerializedName("read_status")
        private String hasUnread;

        public String getHasUnread() {
            return hasUnread;
        }

        public void setHasUnread(String hasUnread) {
            this.hasUnread = hasUnread;
        }
    }
}
