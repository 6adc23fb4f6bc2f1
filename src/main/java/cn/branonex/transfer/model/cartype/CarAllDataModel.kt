/*
 * Bundles one brand, one series and one type, each possibly null.
 */
package cn.branonex.transfer.model.cartype

data class CarAllDataModel(var brand: JsonCarBrandData?, var series: JsonCarSeriesData?, var type: JsonCarTypeData?)
