/*
 * Gson model of the icon response, where the "data" object maps to OperationData. OperationDialog
 * acts only when type is "2", reads the image size from url, passes link to the click handler, and
 * reads promotionNameText directly from its public field.
 */
package com.dratetia.support.cloperationview;

import com.google.gson.annotations.SerializedName;

class OperationResponse {
    @SerializedName("data")
    private OperationData data;

    public OperationData getData() {
        return data;
    }

    public static class OperationData {
        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        @SerializedName("link")
        private String link;

        @SerializedName("promotion_name_text")
        public String promotionNameText;//为空时不显示

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }
    }
}
