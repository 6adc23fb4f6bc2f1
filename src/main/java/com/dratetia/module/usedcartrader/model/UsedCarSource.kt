/*
 * Holds one used-car listing as a plain data record; search_image_url, tags and status may be
 * null, and the other fields may not.
 */
package com.dratetia.module.usedcartrader.model

data class UsedCarSource(
    var partner_car_id: String,
    var partner_id: String,
    var title: String,
    var brand: String,
    var car_series: String,
    var licensed_date: String,
    var mileage: String,
    var price: String,
    var search_image_url: String?,
    var city: String,
    var brand_certification: Int,
    val tags: List<String>?,
    val status: Int?,
    val useStrategy: String
)
