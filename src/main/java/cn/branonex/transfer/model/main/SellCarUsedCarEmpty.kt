/*
 * Both fields are nullable but have no defaults, so each must be passed explicitly.
 */
package cn.branonex.transfer.model.main

data class SellCarUsedCarEmpty(
        val emptyImage: String?,     // 图片
        val emptyText: String?       // 文案
)
