/*
 * Holds a link, an image and a text, each defaulting to an empty string.
 */
package cn.branonex.transfer.model.main

data class NormalImgTextModel(
        val url: String = "",
        val img: String = "",
        val text: String = ""
)
