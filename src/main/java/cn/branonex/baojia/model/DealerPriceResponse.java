/*
 * Describes a dealer price reply: an API result whose data holds check info, car spec details,
 * dealer and nearby dealer lists, a source logo, config flags, loan texts and a short question.
 * The nested classes are public-field holders with no logic. Values such as is_check,
 * is_show_tinyquestion and name_required are typed as strings, so any numeric or boolean reading
 * must parse them.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class DealerPriceResponse extends ApiResult {

    public PriceData data;

    public static class PriceData {
        public CheckInfo checkInfo;
        public CarSpecModel details;
        public List<YiCheDealerList> list;
        public List<YiCheDealerList> nearbys;
        public String from_logo;
        public ConfigInfo config;
        public LoanInfo loanInfo;
        public TinyQuestion tinyquestion;
        public String is_show_tinyquestion;
        public String name_required;
        public String enquiry_msg;
    }

    public static class TinyQuestion {
        public String question;
        public String discount_info;
    }

    /**
     * Separate int flags for each mobile platform, reached through ConfigInfo.dealer.
     */
    public static class PlatformFlags {
        public int ios;
        public int android;
    }

    public static class ConfigInfo {
        public PlatformFlags dealer;
        public int show400;
    }

    public static class LoanInfo {
        public String title;
        public String subTitle;
        public String subTitle2;
    }

    public static class CheckInfo {
        public String is_check;
        public String channel_id;
        public String channel_picture;
        public String down_payment;
        public String month_payment;
    }
}
