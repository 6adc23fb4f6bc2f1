/*
 * A banner of the subsidy page: its position, picture, text and link.
 */
package cn.branonex.baojia.model.subsidy

data class BannerItem(
        var position: Int,
        var pic: String?,
        var text: String?,
        var link: String?
)
