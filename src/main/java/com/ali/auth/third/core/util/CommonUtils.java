package com.ali.auth.third.core.util;

/**
 * Helpers of the member SDK.
 */
public class CommonUtils {

    /** The bytes of a digest as lower-case hex, two digits a byte. */
    public static String getHashString(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
