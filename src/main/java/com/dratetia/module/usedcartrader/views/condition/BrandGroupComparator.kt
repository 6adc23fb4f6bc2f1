/*
 * Sorts JsonCarBrandData items by their group using compareValues, where a null group sorts first.
 */
package com.dratetia.module.usedcartrader.views.condition

import com.dratetia.module.usedcartrader.model.JsonCarBrandData

class BrandGroupComparator<T> : Comparator<T> {
    override fun compare(o: T, t: T): Int {
        return compareValues((o as JsonCarBrandData).group, (t as JsonCarBrandData).group)
    }
}
