/*
 * The energy kind heading over a brand's series.
 */
package cn.branonex.baojia.ui.subsidy.adapter

data class CarSeriesTitleItem(val title: String)
