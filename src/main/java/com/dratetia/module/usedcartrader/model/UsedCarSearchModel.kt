package com.dratetia.module.usedcartrader.model

/**
 * A brand or series found by the used-car search (or a typed word kept in the search history):
 * its name, the filter field it sets (null for typed text) and when it was last used.
 */
data class UsedCarSearchModel(
        var name: String? = null,
        var field: String? = null,
        var time: Long = 0
)
