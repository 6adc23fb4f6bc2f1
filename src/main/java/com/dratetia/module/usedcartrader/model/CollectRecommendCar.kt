/*
 * Holds one recommended used-car listing; only the thumbnail, tags and status may be null, and
 * brand certification is an Int flag.
 */
package com.dratetia.module.usedcartrader.model

data class CollectRecommendCar(
    var partner_car_id: String, //车子详情id
    var partner_id: String, //车源方id
    var title: String, //车子标题
    var brand: String, //车子品牌
    var car_series: String, //车子系列
    var licensed_date: String, //上牌时间
    var mileage: String, //行驶公里
    var price: String, //车源方报价
    var search_image_url: String?, //车子第一张缩略图
    var city: String, //城市
    var brand_certification: Int, //是否品牌认证
    val tags: List<String>?,
    val status: Int?
)
