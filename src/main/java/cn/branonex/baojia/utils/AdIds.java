package cn.branonex.baojia.utils;

/**
 * The ad slots of the new-car home by host app (the banner under the header and the one in the
 * brand drawer). The slot ids are given out by the ad server's operators and are not known in
 * this build, so every list is empty and the banners ask for nothing.
 */
public final class AdIds {

    public static final String[] INFO_AD_DEFAULT = {};
    public static final String[] INFO_AD_DRIVING_TEST = {};
    public static final String[] INFO_AD_VIOLATIONS = {};
    public static final String[] INFO_AD_SECRETARY = {};

    public static final String[] SUB_AD_DEFAULT = {};
    public static final String[] SUB_AD_DRIVING_TEST = {};
    public static final String[] SUB_AD_VIOLATIONS = {};

    private AdIds() {
    }
}
