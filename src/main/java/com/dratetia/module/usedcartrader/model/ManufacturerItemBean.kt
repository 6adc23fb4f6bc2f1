/*
 * Holds one listed car together with the dealer offering it; as data class constructor properties,
 * every field takes part in equality and copy.
 */
package com.dratetia.module.usedcartrader.model

/**
 * Licence date, mileage and price are kept as strings, so nothing here parses them; only tags and
 * status may be null.
 */
data class ManufacturerItemBean(
        var manufacturer_id: String,//商家id
        var manufacturer_name: String,//商家名称
        var partner_car_id: String,//商家车辆id
        var partner_id: String,//商家id
        var title: String,//标题
        var brand: String,//品牌
        var car_series: String,//车系
        var licensed_date: String,//上牌时间
        var mileage: String,//里程
        var price: String,//售价
        var search_image_url: String,//图片链接
        var city: String,//商家所在城市
        var manufacturer_logo: String,//商家logo
        var manufacturer_url: String,//商家链接
        var brand_certification: Int,//品牌认证
        val tags: List<String>?,//标签
        val status: Int?//状态
)
