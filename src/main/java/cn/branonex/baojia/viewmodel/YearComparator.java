/*
 * Orders specs by market-attribute year, newest first, because b's year is compared against a's.
 */
package cn.branonex.baojia.viewmodel;

import kotlin.comparisons.ComparisonsKt;

import cn.branonex.baojia.model.CarSpecModel;

import java.util.Comparator;

public final class YearComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        CarSpecModel it = (CarSpecModel)b;
        Float yearOfB = Float.parseFloat(it.getMarket_attribute().getYear());
        it = (CarSpecModel)a;
        // Example: 2021 sorts before 2019, and a non-numeric year throws.
        return ComparisonsKt.compareValues(yearOfB, Float.parseFloat(it.getMarket_attribute().getYear()));
    }
}
