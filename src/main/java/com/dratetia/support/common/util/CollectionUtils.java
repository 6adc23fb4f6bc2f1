package com.dratetia.support.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks over strings, collections, maps, arrays and plain objects.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /** Null, an empty text, collection, map or array; any other object is not empty. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /** Empty, or only whitespace; a collection is blank when every element in it is. */
    public static boolean isBlank(Object o) {
        if (isEmpty(o)) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        if (o instanceof Collection) {
            for (Object item : (Collection<?>) o) {
                if (!isBlank(item)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
