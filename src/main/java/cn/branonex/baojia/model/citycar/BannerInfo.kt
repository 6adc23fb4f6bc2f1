/*
 * A banner picture and the page it opens.
 */
package cn.branonex.baojia.model.citycar

data class BannerInfo(
        var img: String?,
        var link: String?
)
