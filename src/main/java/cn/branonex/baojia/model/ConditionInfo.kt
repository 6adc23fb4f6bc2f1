package cn.branonex.baojia.model

/**
 * One filter condition's head: its shown name and the request field its values go to.
 */
data class ConditionInfo(
        val condition_name: String?,
        val condition_field: String?
)
