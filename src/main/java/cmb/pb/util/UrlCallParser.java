package cmb.pb.util;

import java.util.Hashtable;

/**
 * Reads the calls a page makes by loading a "cmbls://" address:
 * cmbls://&lt;group&gt;?&lt;callbackId&gt;&amp;name=value&amp;... (the group, e.g. "cmbKeyboard",
 * names the handler; the bare first parameter is the id the answer is sent back with).
 */
public class UrlCallParser {

    static final String SCHEME = "cmbls://";

    public static boolean isCallUrl(String url) {
        return url != null && url.regionMatches(true, 0, SCHEME, 0, SCHEME.length());
    }

    /** The group of a call address, "" for another address. */
    public static String getGroupName(String url) {
        if (!isCallUrl(url)) {
            return "";
        }
        String rest = url.substring(SCHEME.length());
        int end = rest.length();
        int query = rest.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int slash = rest.indexOf('/');
        if (slash >= 0 && slash < end) {
            end = slash;
        }
        return rest.substring(0, end);
    }

    /**
     * The parameters of a call address: name=value pairs under their names, a parameter without
     * '=' under "" (the callback id). Empty for an address without parameters.
     */
    public static Hashtable<String, String> parseParams(String url) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0) {
            return table;
        }
        for (String pair : url.substring(query + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                table.put("", pair);
            } else {
                table.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return table;
    }
}
