// Replacement HTTP server of this build (stub server): small helpers over Gson trees (field
// access, filters, cursor and page paging) used by the handlers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Json {
    private Json() {
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String key, double fallback) {
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    public static List<JsonObject> filter(List<JsonObject> in, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            if (keep.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Copy of o without the listed keys (the data files' own filter fields). */
    public static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }

    public static JsonArray array(List<JsonObject> items, String... dropKeys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(dropKeys.length == 0 ? o.deepCopy() : without(o, dropKeys));
        }
        return a;
    }

    /**
     * One page of a list read with an opaque cursor: pos is the index of the first item ("" or
     * null = 0), limit its size (at most 50). Returns [from, to) and the next cursor ("" at the
     * end).
     */
    public static final class Page {
        public final int from;
        public final int to;
        public final String next;

        Page(int from, int to, String next) {
            this.from = from;
            this.to = to;
            this.next = next;
        }

        public <T> List<T> of(List<T> items) {
            return new ArrayList<>(items.subList(from, to));
        }
    }

    public static Page byCursor(int size, String pos, int limit) {
        int from = 0;
        try {
            from = pos == null || pos.isEmpty() ? 0 : Integer.parseInt(pos.trim());
        } catch (NumberFormatException ignored) {
        }
        from = Math.max(0, Math.min(from, size));
        int lim = limit <= 0 ? 20 : Math.min(limit, 50);
        int to = Math.min(size, from + lim);
        return new Page(from, to, to < size ? String.valueOf(to) : "");
    }

    /** Page index from 1 (anything below counts as 1). */
    public static Page byPage(int size, int pageIndex, int pageSize) {
        int ps = pageSize <= 0 ? 10 : Math.min(pageSize, 50);
        int from = Math.min(size, (Math.max(1, pageIndex) - 1) * ps);
        int to = Math.min(size, from + ps);
        return new Page(from, to, to < size ? String.valueOf(Math.max(1, pageIndex) + 1) : "");
    }

    public static JsonPrimitive p(String s) {
        return new JsonPrimitive(s);
    }
}
