/*
 * One page of the condition filter's series: the series, the next page's cursor, and more = "1"
 * on the last page.
 */
package cn.branonex.baojia.model

data class FilterCarList(
        val lists: List<CarIntoMarketModel>?,
        val pos: String?,
        val more: String?
)
