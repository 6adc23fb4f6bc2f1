/*
 * Orders specs by official reference price, ascending, parsed as a float after dropping "万", so
 * "9.98万" comes before "12.5万".
 */
package cn.branonex.baojia.viewmodel;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

import cn.branonex.baojia.model.CarSpecModel;

import java.util.Comparator;

public final class ReferPriceComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        CarSpecModel it = (CarSpecModel)a;
        // A missing market attribute, a null price or non-numeric text throws, which aborts the
        // sort.
        Float firstPrice = Float.parseFloat(StringsKt.replace(it.getMarket_attribute().getOfficial_refer_price(), "万", "", false));
        it = (CarSpecModel)b;
        return ComparisonsKt.compareValues(firstPrice, Float.parseFloat(StringsKt.replace(it.getMarket_attribute().getOfficial_refer_price(), "万", "", false)));
    }
}
