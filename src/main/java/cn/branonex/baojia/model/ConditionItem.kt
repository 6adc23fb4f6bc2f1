package cn.branonex.baojia.model

/**
 * One value of a filter condition; lists holds its sub-values. checked is the applied choice,
 * preChecked the one picked on screen before it is applied.
 */
data class ConditionItem(
        var name: String?,
        var value: String?,
        val lists: List<ConditionItem>?,
        @Transient var isChecked: Boolean = false,
        @Transient var isPreChecked: Boolean = false
)
