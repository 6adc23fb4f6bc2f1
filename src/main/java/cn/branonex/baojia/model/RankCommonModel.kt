/*
 * Carries the single optional description shared across a ranking list.
 */
package cn.branonex.baojia.model

data class RankCommonModel(
        val desc: String?
)
