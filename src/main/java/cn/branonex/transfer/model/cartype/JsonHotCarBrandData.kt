/*
 * Holds separate popular-brand lists for old cars and new cars.
 */
package cn.branonex.transfer.model.cartype

data class JsonHotCarBrandData(var oldCarPopularBrand: List<JsonCarBrandData>?, var newCarPopularBrand: List<JsonCarBrandData>?)
