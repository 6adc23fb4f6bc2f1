/*
 * New cars coming to market on one day: the day's title and its series.
 */
package cn.branonex.baojia.model

data class DateGroup(
        val group_name: String?,
        val list: List<CarIntoMarketModel>?
)
