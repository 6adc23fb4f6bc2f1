/*
 * Orders (displacement, power) float pairs ascending by the first value, then by the second; equal
 * pairs compare as 0.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.Pair;

import java.util.Comparator;

final class ExhaustPowerComparator<T> implements Comparator {
    public static final ExhaustPowerComparator INSTANCE = new ExhaustPowerComparator();

    @Override
    public int compare(Object a, Object b) {
        return compareFloatPairs((Pair)a, (Pair)b);
    }

    public final int compareFloatPairs(Pair<Float, Float> a, Pair<Float, Float> b) {
        // Example: (1.5, 110) precedes (2.0, 100), and (2.0, 100) precedes (2.0, 120).
        return a.getFirst() > b.getFirst() ? 1 : (a.getFirst() < b.getFirst() ? -1 : (a.getSecond() > b.getSecond() ? 1 : (a.getSecond() < b.getSecond() ? -1 : 0)));
    }
}
