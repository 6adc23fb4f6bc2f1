/*
 * The new-energy and condition filters' state from the server: the top buttons, the condition
 * groups and how many series match.
 */
package cn.branonex.baojia.model

data class FilterInfo(
        val top_tab: List<TopTab>?,
        val condition_list: List<RankCondition>?,
        var result_num: String?
)
