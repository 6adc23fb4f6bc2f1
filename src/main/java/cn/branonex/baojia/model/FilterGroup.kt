/*
 * A brand's new-energy series in the new-energy filter.
 */
package cn.branonex.baojia.model

data class FilterGroup(
        val gorup_name: String?,
        val group_list: List<FilterOption>?
)
