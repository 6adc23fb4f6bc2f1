/*
 * Sorts year strings numerically, newest first, for the year tab list.
 */
package cn.branonex.baojia.viewmodel;

import java.util.Comparator;

final class YearStringComparator<T> implements Comparator {
    public static final YearStringComparator INSTANCE = new YearStringComparator();

    public final int compareNumericStrings(String a, String b) {
        // Example: "2021" against "2020" returns -1, so 2021 comes first; non-numeric text throws.
        return Float.parseFloat(a) > Float.parseFloat(b) ? -1 : (Float.parseFloat(a) < Float.parseFloat(b) ? 1 : 0);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareNumericStrings((String)a, (String)b);
    }
}
