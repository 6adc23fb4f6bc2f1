package cn.branonex.baojia.model;

/**
 * Data model for channel response.
 */
public class ChannelResponse extends ApiResult {

    public ChannelItem data;
    public int version;//数据版本
    public int timestamp;//时间戳

    public static class ChannelItem {
        public String name;
        public String channelid;
        public String url;
        public String price;
        public String picture;

        /**
         * return price as integer
         *
         * @return 0 if no price
         */
        public int getPrice() {
            int rv = 0;
            try {
                rv = Integer.parseInt(price);
            } catch (Exception ex) {
                //nothing
            }

            return rv;
        }
    }
}
