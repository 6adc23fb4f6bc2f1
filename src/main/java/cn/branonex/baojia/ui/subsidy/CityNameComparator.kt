/*
 * Orders CityModel items solely by group; cities sharing a group compare equal.
 */
package cn.branonex.baojia.ui.subsidy

import cn.branonex.baojia.model.citycar.CityModel

class CityNameComparator : Comparator<CityModel>{
    override fun compare(o1: CityModel, o2: CityModel): Int {
        return compareValues(o1.group,o2.group)
    }

}
