/*
 * Models a home page reply: an API result with home data plus an integer version and timestamp.
 * The home data groups the page sections: condition tags, brand items, competing series, two lists
 * of channel configs, a tip banner and one column block. The column block's rows are BannerItem
 * objects, so their links get its "url:" stripping.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class HomePageResponse extends ApiResult {

    public HomeData data;
    public int version;
    public int timestamp;

    public static class HomeData {
        public List<NameValueItem> conditionTag;
        public List<BrandItem> brandTag;
        public List<SerialItem> competitionTag;
        public List<ChannelConfig> boxList;
        public List<ChannelConfig> activity;
        public TipBanner shorttips;

        public ColumnBlock linklist;
    }

    public static class SerialItem {
        public String AliasName;
        public String Spelling;
        public String SerialID;
        public String CoverPhoto;
        public String Picture;
        public String DealerPrice;
        public String FullSpelling;
        public String Level;
        public String orderCount;
        public String tagurl;
    }

    public static class ColumnBlock {
        public String id;
        public String type;
        public String top_title;
        public String sub_title;
        public String sub_title_color;
        public String tag_color;
        /**
         * Stored as text, so a caller must parse it before using it as a number.
         */
        public String column_count;
        public String more;
        public List<BannerItem> data;
    }
}
