package cn.branonex.baojia.ui.subsidy

import cn.branonex.baojia.model.citycar.CarBrand

/**
 * Orders CarBrand values by group; compareValues puts a null group first. Any other element
 * type throws ClassCastException.
 */
class GroupComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val m1 = (o1 as CarBrand)
        val m2 = (o2 as CarBrand)
        return compareValues(m1.group, m2.group)
    }
}
