package cmb.pb.util;

import android.util.Base64;

/**
 * Text helpers of the keyboard: emptiness, and the two text forms of cipher bytes (Base64 for the
 * stored segments and keys, lower-case hex for the RSA results handed to the page).
 */
public class StringUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Base64 without line breaks; null for null. */
    public static String encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The bytes of a Base64 text; null for null, empty or malformed text. */
    public static byte[] decodeBytes(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Lower-case hex, two digits a byte; null for null. */
    public static String encodeBytesAlt(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
        return sb.toString();
    }
}
