/*
 * Produces an MD5 digest of a text as a 32-character lower-case hex string.
 */
package com.dratetia.support.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Signing helpers.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /** Signs a text: the lower-case hex MD5 of its UTF-8 bytes. */
    public static final class KeyEncoder {

        private KeyEncoder() {
        }

        public static String encode(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    // Each byte becomes two hex digits, high nibble first; masking with 0xF drops
                    // the sign extension of negative bytes.
                    sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
                }
                return sb.toString();
            } catch (Exception e) {
                // Checked failures are rethrown unchecked, and a null text also ends here, as a
                // NullPointerException wrapped in IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
