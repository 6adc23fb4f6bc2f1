/*
 * Hashes text with MD5 over its UTF-8 bytes and writes the 16-byte digest as 32 lower-case hex
 * digits; null is hashed as the empty string.
 */
package com.dratetia.support.common.utils.encode;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns any text into a fixed, key-safe form: its MD5 digest in lower-case hex.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte splits into its high and low nibble; masking with 0xf undoes sign
                // extension, so byte 0xA3 gives "a3".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the result falls back to the String hash in hex, which is shorter and
            // not fixed in length.
            return Integer.toHexString(text.hashCode());
        }
    }
}
