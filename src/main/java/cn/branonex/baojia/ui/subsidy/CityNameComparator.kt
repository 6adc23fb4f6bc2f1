package cn.branonex.baojia.ui.subsidy

import cn.branonex.baojia.model.subsidy.CityInfo

class CityNameComparator : Comparator<CityInfo>{
    override fun compare(o1: CityInfo, o2: CityInfo): Int {
        // Orders by first pinyin letter only; null groups sort before any letter.
        return compareValues(o1.group,o2.group)
    }

}
