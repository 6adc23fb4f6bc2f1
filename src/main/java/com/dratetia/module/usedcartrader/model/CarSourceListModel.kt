/*
 * Groups a nullable UsedCarSource list, a pos string and an optional recommend ListSection.
 */
package com.dratetia.module.usedcartrader.model

data class CarSourceListModel(val list: List<UsedCarSource>?, val pos: String?, val recommend: ListSection?)
