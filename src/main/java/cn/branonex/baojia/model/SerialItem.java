/*
 * One series row in a list: names, spellings, picture and cover URLs, dealer price, order count, a
 * tag URL and a level, all Strings whose setters store values exactly as given.
 */
package cn.branonex.baojia.model;

public class SerialItem {
    private String AliasName;
    private String BrandName;
    /**
     * Unlike SerialInfo, getPicture and getCoverPhoto here return the stored URL as it is, without
     * filling any {0} placeholder.
     */
    private String Picture;
    private String SerialID;
    private String Spelling;
    private String CoverPhoto;
    /**
     * DealerPrice and orderCount are text, so sorting or summing them needs parsing first.
     */
    private String DealerPrice;
    private String orderCount;
    private String tagurl;
    /**
     * Stored beside Spelling with no conversion between the two.
     */
    private String FullSpelling;
    private String Level;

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

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public String getSpelling() {
        return Spelling;
    }

    public void setSpelling(String spelling) {
        Spelling = spelling;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }

    public String getDealerPrice() {
        return DealerPrice;
    }

    public void setDealerPrice(String dealerPrice) {
        DealerPrice = dealerPrice;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getTagurl() {
        return tagurl;
    }

    public void setTagurl(String tagurl) {
        this.tagurl = tagurl;
    }

    /**
     * 获得全拼
     */
    public String getFullSpelling() {
        return FullSpelling;
    }

    public void setFullSpelling(String fullSpelling) {
        FullSpelling = fullSpelling;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

}
