/*
 * One car kind icon: its picture, title and the page it opens.
 */
package cn.branonex.baojia.model.citycar

data class IconItem(
        var img: String?,
        var title: String?,
        var link: String?
)
