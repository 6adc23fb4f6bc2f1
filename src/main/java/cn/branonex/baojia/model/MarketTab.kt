/*
 * One month tab of the new-car list: its title, the count line under it and the month (yyyy-MM)
 * the list is asked for.
 */
package cn.branonex.baojia.model

data class MarketTab(
        val title: String?,
        val subtitle: String?,
        val value: String?
)
