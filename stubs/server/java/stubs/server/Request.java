// Replacement HTTP server of this build (stub server): one parsed request. The app sends every
// request for a "*.example" host as /<original host>/<original path>?<query>; this splits that into
// host and path and merges the query with an url-encoded form body into one parameter map.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Request {
    public final String method;
    /** Original host, lower case, e.g. "community.example" ("" when the path names none). */
    public final String host;
    /** Original path without leading and trailing slashes, e.g. "notify/notify_count". */
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final byte[] body;

    Request(String method, String host, String path, Map<String, String> params,
            Map<String, String> headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    static Request from(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String trimmed = rawPath.replaceAll("^/+", "");
        String host = "";
        String path = trimmed;
        int slash = trimmed.indexOf('/');
        String first = slash < 0 ? trimmed : trimmed.substring(0, slash);
        if (first.contains(".")) {
            host = decode(first).toLowerCase(Locale.ROOT);
            path = slash < 0 ? "" : trimmed.substring(slash + 1);
        }
        path = decode(path).replaceAll("/+$", "");

        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
        }
        byte[] body = readAll(exchange.getRequestBody());

        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parseFields(type, body, params);
        }
        return new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT), host, path, params,
                headers, body);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public double doubleParam(String name, double fallback) {
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The caller's token: ac_token from the query/form, else the header of that name. */
    public String token() {
        String t = params.get("ac_token");
        if (t == null || t.isEmpty()) {
            t = headers.get("ac_token");
        }
        return t == null || t.isEmpty() ? null : t;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " " + host + "/" + path + " " + params;
    }
}
