package cn.branonex.baojia.viewModel;

import kotlin.comparisons.ComparisonsKt;

import cn.branonex.baojia.model.CarTypeInfo;

import java.util.Comparator;

/**
 * Orders cars by market year descending, newest first, by comparing b against a; years must be
 * numeric.
 */
public final class YearComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        CarTypeInfo it = (CarTypeInfo)b;
        Float yearOfB = Float.parseFloat(it.getMarket_attribute().getYear());
        it = (CarTypeInfo)a;
        return ComparisonsKt.compareValues(yearOfB, Float.parseFloat(it.getMarket_attribute().getYear()));
    }
}
