/*
 * Holds shared compile-time constants: the three HTTPS endpoints, the log tag, cookie and
 * parameter key names, result codes and negative error codes. ConfigRequest posts to CONFIG_URL.
 */
package com.telnenor.tunion.core.c;

public class Constants {
    public static final String CONFIG_URL = "https://api.shop.example/config";
    public static final String CONVERT_URL = "https://api.shop.example/convert";
    public static final String TOKEN_URL = "https://api.shop.example/token";

    public static final String LOG_TAG = "TUnionSDK";

    public static final String CNA_KEY = "cna";

    /**
     * Result codes are small non-negative values, while most error codes below are negative;
     * ERROR_CODE_INVALID_PARAM is the positive exception.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_ERROR = 2;

    public static final String SDK_PARAM_KEY = "sdk_param";
    public static final int ERROR_CODE_INVALID_PARAM = 10005;
    public static final String UNB_KEY = "unb";
    public static final String MUNB_KEY = "munb";
    /**
     * ERROR_NETWORK and ERROR_REJECTED both equal -100, and ERROR_UNKNOWN and ERROR_CANCELLED both
     * equal -1, so a code alone cannot tell these pairs apart.
     */
    public static final int ERROR_NETWORK = -100;
    public static final int ERROR_TIMEOUT = -101;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_SERVER = -1000;
    /**
     * Parse error
     */
    public static final int ERROR_PARSE = -1001;
    public static final int ERROR_CANCELLED = -1;
    public static final int ERROR_EMPTY = -10;
    public static final int ERROR_REJECTED = -100;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
}
