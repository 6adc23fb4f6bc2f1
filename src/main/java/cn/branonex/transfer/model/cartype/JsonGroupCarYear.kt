/*
 * Groups typeYear lists by year; @Transient keeps isShowAll out of Gson serialization.
 */
package cn.branonex.transfer.model.cartype

data class JsonGroupCarYear(@Transient var isShowAll: Boolean = false, var year: String?, var list: List<JsonGroupCarTypeData>?)
