/*
 * Joins Param pairs with "&" into a URL query string, URL-encoding each key and value with the
 * given charset, or UTF-8 when charset is null.
 */
package cn.branonex.transfer.extra.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class QueryStringBuilder {

    public static String build(List<Param> params, String charset) {
        StringBuilder result = new StringBuilder();
        for (Param param : params) {
            final String key = encode(param.getKey(), charset);
            final String value = encode(param.getValue(), charset);
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(key);
            // A null value leaves the bare key, so [("a","x y"),("b",null)] gives "a=x+y&b".
            if (value != null) {
                result.append("=").append(value);
            }
        }

        return result.toString();
    }

    private static String encode(String param, String charset) {

        String result;
        try {
            result = param == null ? null:URLEncoder.encode(param, charset == null ? "UTF-8":charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return result;


    }
}
