package com.dratetia.module.usedcartrader.model

/** The located city's row at the top of the city list; its code is "-2" while locating, "-1" when it failed. */
data class CityLocationItem(var data: CityModel)
