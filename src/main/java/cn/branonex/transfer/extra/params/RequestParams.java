/*
 * Collects request parameters and turns them into an encoded query string. Plain string pairs live
 * in params, while richer values in objects are expanded by flattenValue into bracketed keys.
 * flatten emits the string pairs first, then the expanded objects, and toEncodedString passes the
 * result with charset to QueryStringBuilder.
 */
package cn.branonex.transfer.extra.params;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The parameters for a Request.
 */
public class RequestParams implements Serializable {

    /**
     * Both maps keep keys sorted, so string pairs come out in ascending key order, and allow
     * concurrent access; neither accepts null keys or values.
     */
    protected final ConcurrentSkipListMap<String, String> params = new ConcurrentSkipListMap<>();
    protected final ConcurrentSkipListMap<String, Object> objects = new ConcurrentSkipListMap<>();

    /**the charset to encode the parameters*/
    protected String charset = "UTF-8";

    /**
     * A null source gives an empty instance; entries go through put, so any with a null key or
     * value are dropped.
     */
    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Instantiate an empty instance of parameters
     */
    public RequestParams() {
        this((Map<String, String>) null);
    }

    /**
     * Adds a key/value string pair for the parameters
     *
     * @param key the key
     * @param value the value
     */
    public void put(String key, String value) {
        // ConcurrentSkipListMap throws on null keys and values, so such pairs are skipped; a
        // repeated key replaces the earlier value.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    protected List<Param> flatten() {
        final List<Param> result = new LinkedList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.add(new Param(entry.getKey(), entry.getValue()));
        }

        // A null key marks the top level, so each key of objects is used bare rather than wrapped
        // in brackets.
        result.addAll(flattenValue(null, objects));
        return result;
    }

    /**
     * Recursively expands value under key: map entries become key[name], list and array elements
     * key[index], set elements repeat key, and anything else is one Param holding toString. For
     * example key "user" with {"name":"a","tags":["x","y"]} gives user[name]=a, user[tags][0]=x
     * and user[tags][1]=y.
     */
    private List<Param> flattenValue(final String key, final Object value) {
        final List<Param> result = new LinkedList<>();
        if (value instanceof Map<?, ?>) {
            final Map<?, ?> map = (Map<?, ?>) value;
            final List<?> list = new ArrayList<>(map.keySet());
            // Ensure consistent ordering in query string
            if (list.size() > 0 && list.get(0) instanceof Comparable<?>) {
                Collections.sort((List<Comparable>) list);
            }
            for (Object nestedKey : list) {
                // Map entries with non-String keys or null values produce no Param.
                if (nestedKey instanceof String) {
                    Object nestedValue = map.get(nestedKey);
                    if (nestedValue != null) {
                        result.addAll(flattenValue(
                                key == null ? (String) nestedKey : String.format(Locale.US, "%s[%s]", key, nestedKey),
                                nestedValue
                        ));
                    }
                }
            }
        } else if (value instanceof List<?>) {
            final List<?> list = (List<?>) value;
            final int listSize = list.size();
            for (int nestedValueIndex = 0; nestedValueIndex < listSize; nestedValueIndex++) {
                result.addAll(flattenValue(String.format(Locale.US, "%s[%d]", key, nestedValueIndex), list.get(nestedValueIndex)));
            }
        } else if (value instanceof Object[]) {
            final Object[] array = (Object[]) value;
            for (int nestedValueIndex = 0, count = array.length; nestedValueIndex < count; nestedValueIndex++) {
                result.addAll(flattenValue(String.format(Locale.US, "%s[%d]", key, nestedValueIndex), array[nestedValueIndex]));
            }
        } else if (value instanceof Set<?>) {
            final Set<?> set = (Set<?>) value;
            for (Object nestedValue : set) {
                result.addAll(flattenValue(key, nestedValue));
            }
        } else {
            result.add(new Param(key, value.toString()));
        }
        return result;
    }

    /**
     * 获取请求参数对应的QueryString，这里的返回结果是urlencode过的
     * @return the encoded string (url-query-string)
     */
    public String toEncodedString() {
        return QueryStringBuilder.build(flatten(), charset);
    }
}
