/*
 * Pairs a non-null title string with a non-null value string.
 */
package com.dratetia.module.usedcartrader.model

data class BasicInfo(
        var title: String,
        var value: String
) {
}
