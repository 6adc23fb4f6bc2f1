/*
 * Section with a title, a MoreModel link and typed groups; no field has a default.
 */
package cn.branonex.transfer.model.main

data class MainConfigModel(
    val title: String?,
    val more: MoreModel?,
    val list: List<MainImgTextModel>?
)
