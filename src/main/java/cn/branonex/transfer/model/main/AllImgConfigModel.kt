/*
 * Wraps a list of NormalImgTextModel entries; the list itself may be null.
 */
package cn.branonex.transfer.model.main

data class AllImgConfigModel(
        val list: List<NormalImgTextModel>?
)
