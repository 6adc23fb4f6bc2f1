package cn.branonex.baojia.model;

import java.util.List;

/**
 * Data model for brand list response.
 */
public class BrandListResponse extends ApiResult {

    public List<BrandDetail> data;

    public static class BrandDetail {

        public String SerialID;
        public String BrandName;
        public String Picture;
        public String pic_group_count;
        public String AllSpell;
        /**
         * brand and EntranceList reuse nested types from SerialInfo.
         */
        public SerialInfo.BrandInfo brand;

        public String Spelling;
        public String AliasName;

        // 底部大图入口
        public String CoverPhoto;
        public String CoverPhotoSize;
        /**
         * ShowBottomEntrance is an int, unlike the String bottom-entrance fields around it.
         */
        public int ShowBottomEntrance;
        public String BottomEntranceTitle;
        public String BottomEntranceSubTitle;
        public String BottomEntranceLink;
        public String BottomEntranceJump;
        public MarketAttributeModel market_attribute;
        public List<SerialInfo.EntranceItem> EntranceList;
        /** Search results only: the price cut text and the series' tags. */
        public String price_reduction;
        public List<CarModel.CarTag> tags;
    }
}
