/*
 * Tags a nullable list of NormalImgTextModel items with an optional type string.
 */
package cn.branonex.transfer.model.main

data class MainImgTextModel(
    val type: String?,
    val data: List<NormalImgTextModel>?
)
