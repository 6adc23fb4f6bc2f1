/*
 * The car shown in a hot car row: its picture and tag.
 */
package cn.branonex.baojia.model.citycar

data class CarInfo(
        var image: String?,
        var tag: String?
)
