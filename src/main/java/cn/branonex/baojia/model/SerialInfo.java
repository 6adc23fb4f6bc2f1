/*
 * Serializable description of one car series: ids, names, spellings, brand, picture URLs, its
 * CarSpecModel list, entrance items, bottom buttons and bottom entrance, a popup and a tip banner.
 * getBrandLogo, getCoverPhoto and getPicture fill a {0} placeholder in the stored URL on every
 * read and leave the stored value as it is. getMarket_attribute and getCoverPhotoSize write a
 * default back on their first read, so those two getters never return null.
 */
package cn.branonex.baojia.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Nested PopupInfo, BottomButtons, ButtonItem, BrandInfo and EntranceItem, and the TipBanner field
 * type, all implement Serializable as well, so those parts can be carried along with the object.
 */
public class SerialInfo implements Serializable {
    private TipBanner shorttips;
    private String link_from;
    private String jtexts;

    public String getLink_from() {
        return link_from;
    }

    public void setLink_from(String link_from) {
        this.link_from = link_from;
    }

    public String getJtexts() {
        return jtexts;
    }

    public void setJtexts(String jtexts) {
        this.jtexts = jtexts;
    }

    public String getSee_button_status() {
        return see_button_status;
    }

    public void setSee_button_status(String see_button_status) {
        this.see_button_status = see_button_status;
    }

    /**
     * A String status, not a boolean, placed among the accessors rather than with the other
     * fields.
     */
    private String see_button_status;
    /**
     * Public and also given a getter and setter, so it can be changed either way.
     */
    public PopupInfo popup;

    public PopupInfo getPopup() {
        return popup;
    }

    public void setPopup(PopupInfo popup) {
        this.popup = popup;
    }

    public TipBanner getShorttips() {
        return shorttips;
    }

    public void setShorttips(TipBanner shorttips) {
        this.shorttips = shorttips;
    }

    public static class PopupInfo implements Serializable {
        /**
         * An array, so one popup can carry several text entries.
         */
        public String[] text;
        public String type;
        public String open;
    }


    private String SerialID;
    private String AliasName;
    private String BrandName;
    private String BrandLogo;
    private String CoverPhoto;
    /**
     * Supplies the text that replaces {0} in CoverPhoto.
     */
    private String CoverPhotoSize;
    private String Picture;
    private String pic_group_count;
    private BrandInfo brand;

    private String Spelling;
    private String AllSpell;

    private List<CarSpecModel> list;

    public List<CarSpecModel> getList() {
        return list;
    }

    public void setList(List<CarSpecModel> list) {
        this.list = list;
    }

    public List<EntranceItem> getEntranceList() {
        return EntranceList;
    }

    public void setEntranceList(List<EntranceItem> EntranceList) {
        this.EntranceList = EntranceList;
    }

    private List<EntranceItem> EntranceList;

    /**
     * Creates and stores an empty MarketAttributeModel when the field is null, so it never returns
     * null; calling the setter with null makes the next read create a fresh one.
     */
    public MarketAttributeModel getMarket_attribute() {
        if (market_attribute == null) {
            market_attribute = new MarketAttributeModel();
        }
        return market_attribute;
    }

    public void setMarket_attribute(MarketAttributeModel market_attribute) {
        this.market_attribute = market_attribute;
    }

    private MarketAttributeModel market_attribute;

    /**
     * Public with no accessors, so callers read and write it directly.
     */
    public BottomButtons bottom_button;

    public static class BottomButtons implements Serializable {
        public ButtonItem left_button;
        public ButtonItem right_button;

        public static class ButtonItem implements Serializable {
            public String url;
            public String is_hidden;
            public String name;
            public String jtexts;
            public String link_from;
        }
    }

    /**
     * Private fields with accessors sit beside public ones without them; BottomEntranceSubTitle,
     * BottomEntranceJump and Displacement are reached only by direct access.
     */
    private String BottomEntranceLink;
    private String BottomEntranceTitle;
    public String BottomEntranceSubTitle;
    public String BottomEntranceJump;
    /**
     * An int flag that defaults to 0 when never set.
     */
    private int ShowBottomEntrance;
    public String Displacement;

    public int getShowBottomEntrance() {
        return ShowBottomEntrance;
    }

    public void setShowBottomEntrance(int showBottomEntrance) {
        ShowBottomEntrance = showBottomEntrance;
    }

    public String getBottomEntranceLink() {
        return BottomEntranceLink;
    }

    public void setBottomEntranceLink(String bottomEntranceLink) {
        BottomEntranceLink = bottomEntranceLink;
    }

    public String getBottomEntranceTitle() {
        return BottomEntranceTitle;
    }

    public void setBottomEntranceTitle(String bottomEntranceTitle) {
        BottomEntranceTitle = bottomEntranceTitle;
    }

    /**
     * Holds only the brand's MasterID, behind a getter and setter.
     */
    public static class BrandInfo implements Serializable {

        public String getMasterID() {
            return MasterID;
        }

        public void setMasterID(String masterID) {
            MasterID = masterID;
        }

        private String MasterID;
    }

    /**
     * One entrance entry: link with link_from and jtexts, title and subTitle, an hColor String and
     * a list of hText Strings.
     */
    public static class EntranceItem implements Serializable {
        public String jtexts;
        public String link;
        public String id;
        public String title;
        public String subTitle;
        public String link_from;
        public String hColor;
        public List<String> hText;
        /** Series page buttons only: the button's icon. */
        public String icon_url;
    }

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public String getAliasName() {
        return AliasName;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    /**
     * Replaces every {0} in BrandLogo with "1" on each read, so "logo_{0}.png" comes back as
     * "logo_1.png"; null or empty values come back unchanged.
     */
    public String getBrandLogo() {
        if (!TextUtils.isEmpty(BrandLogo) && BrandLogo.contains("{0}")) {
            return BrandLogo.replace("{0}", "1");
        }
        return BrandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        BrandLogo = brandLogo;
    }

    /**
     * Fills every {0} with getCoverPhotoSize(), so "img_{0}.jpg" with size "300" becomes
     * "img_300.jpg"; going through that getter means replace never gets a null argument.
     */
    public String getCoverPhoto() {
        if (!TextUtils.isEmpty(CoverPhoto) && CoverPhoto.contains("{0}")) {
            return CoverPhoto.replace("{0}", getCoverPhotoSize());
        }
        return CoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }

    /**
     * Writes the default back into the field, so the first read of a null size changes the
     * object's state.
     */
    public String getCoverPhotoSize() {
        if (CoverPhotoSize == null) CoverPhotoSize = "";
        return CoverPhotoSize;
    }

    public void setCoverPhotoSize(String coverPhotoSize) {
        CoverPhotoSize = coverPhotoSize;
    }

    /**
     * Works like getBrandLogo but fills {0} with "3".
     */
    public String getPicture() {
        if (!TextUtils.isEmpty(Picture) && Picture.contains("{0}")) {
            return Picture.replace("{0}", "3");
        }
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getSpelling() {
        return Spelling;
    }

    public void setSpelling(String spelling) {
        Spelling = spelling;
    }

    public String getAllSpell() {
        return AllSpell;
    }

    public void setAllSpell(String allSpell) {
        AllSpell = allSpell;
    }

    public String getPic_group_count() {
        return pic_group_count;
    }

    public void setPic_group_count(String pic_group_count) {
        this.pic_group_count = pic_group_count;
    }

    public BrandInfo getBrand() {
        return brand;
    }

    public void setBrand(BrandInfo brand) {
        this.brand = brand;
    }

}
