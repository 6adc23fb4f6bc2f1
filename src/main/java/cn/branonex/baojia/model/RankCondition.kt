package cn.branonex.baojia.model

/**
 * 榜单筛选条件
 */
data class RankCondition(
        val condition_info: ConditionInfo?,
        var condition_list: List<ConditionItem>?,
        @Transient var currentSelect: ConditionItem?,
        @Transient var extraConditon: ConditionItem?
)
