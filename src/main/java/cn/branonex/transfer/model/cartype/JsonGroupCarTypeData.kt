/*
 * Pairs a typeYear label with its list of car types.
 */
package cn.branonex.transfer.model.cartype

data class JsonGroupCarTypeData(var typeYear: String?, var list: List<JsonCarTypeData>?)
