/*
 * The ask-price link and the note under a car type's subsidy.
 */
package cn.branonex.baojia.model.entity

data class BaojiaExtendParams(
        var inquiry_price: String?,
        var desc: String?
)
