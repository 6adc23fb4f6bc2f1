package cn.branonex.transfer.utils;

/**
 * Makes device strings (system version, model name) safe to send as request parameters and
 * headers: keeps printable ASCII only and trims the ends. Null gives "".
 */
public final class StringSanitizer {

    private StringSanitizer() {
    }

    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c <= 0x7e) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
