/*
 * Pairs a filter title with its key; either may be null.
 */
package com.dratetia.module.usedcartrader.model

data class FilterCarGson(
    var title: String?,
    var key: String?
)
