/*
 * Carries a nullable list of car sources with a nullable position string.
 */
package com.dratetia.module.usedcartrader.model

data class FilterCarModel(
    val list: MutableList<UsedCarSource>?,
    val pos: String?
)
