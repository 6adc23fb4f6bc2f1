/*
 * Keeps hot brand lists for used and new cars separately, both nullable.
 */
package com.dratetia.module.usedcartrader.model

data class JsonHotCarBrandData(
    //二手车热门品牌
    var oldCarPopularBrand: MutableList<JsonCarBrandData>?,
    //新车热门品牌
    var newCarPopularBrand: MutableList<JsonCarBrandData>?
)
