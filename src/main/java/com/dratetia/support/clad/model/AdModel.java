package com.dratetia.support.clad.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad as the ad server sends it. The ad for a zone may carry the advertiser's own content as
 * supplierAdvert: its display type ("1" several images, "2" one big image, else one small), its
 * images, title and logo.
 */
public class AdModel {
    @SerializedName("id")
    private String id;
    @SerializedName("zoneid")
    private int zoneid;
    @SerializedName("name")
    private String name;
    @SerializedName("imgURL")
    private String imgURL;
    @SerializedName("imgUrls")
    private List<String> imgUrls;
    @SerializedName("imgType")
    private int imgType;
    @SerializedName("imgWidth")
    private int imgWidth;
    @SerializedName("imgHeight")
    private int imgHeight;
    @SerializedName("displayType")
    private String displayType;
    @SerializedName("ad_source_mark")
    private String ad_source_mark;
    @SerializedName("extraTitle")
    private String extraTitle;
    @SerializedName("extraLogo")
    private String extraLogo;
    /** Where a tap on the ad leads. */
    @SerializedName("url")
    private String url;
    /** Called (GET) when the ad was shown. */
    @SerializedName("impressionUrl")
    private String impressionUrl;
    /** Called (GET) when the ad was tapped. */
    @SerializedName("clickUrl")
    private String clickUrl;
    @SerializedName("supplierAdvert")
    private AdModel supplierAdvert;
    /** 0 while the ad runs; other values mean paused or ended. */
    private int status;

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public int getZoneid() {
        return zoneid;
    }

    public String getName() {
        return name;
    }

    public String getImgURL() {
        return imgURL;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public int getImgType() {
        return imgType;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getAd_source_mark() {
        return ad_source_mark;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public String getExtraLogo() {
        return extraLogo;
    }

    public String getUrl() {
        return url;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public AdModel getSupplierAdvert() {
        return supplierAdvert;
    }
}
