/*
 * The car type chosen for the subsidy: its brand, series, model year, name and id.
 */
package cn.branonex.baojia.event

data class CarTypeSelectedEvent(
        val brandName: String?,
        val seriesId: String?,
        val seriesName: String?,
        val year: String?,
        val carTypeName: String?,
        val modelId: String?
)
