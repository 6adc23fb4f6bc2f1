/*
 * Groups ranked car entries with shared ranking details and a position string, each possibly null.
 */
package cn.branonex.baojia.model

data class RankCarModel(
        val common: RankCommonModel?,
        val lists: List<RankCarInfo>?,
        val pos: String?
)
