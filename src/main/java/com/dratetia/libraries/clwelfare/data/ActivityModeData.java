package com.dratetia.libraries.clwelfare.data;

/**
 * The welfare activity mode: while open (isopen 1) the pages show the activity's marks and
 * backgrounds (image addresses).
 */
public class ActivityModeData extends BaseResponse<ActivityModeData.ActivityTag> {

    public static class ActivityTag {
        private int isopen;
        private String line;
        private String tryout;
        private String goods_tag;

        public int getIsopen() {
            return isopen;
        }

        public String getLine() {
            return line;
        }

        public String getTryout() {
            return tryout;
        }

        public String getGoods_tag() {
            return goods_tag;
        }
    }
}
