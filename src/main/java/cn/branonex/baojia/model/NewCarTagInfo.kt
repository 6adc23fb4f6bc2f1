/*
 * Holds a color and a content string, either of which may be null.
 */
package cn.branonex.baojia.model

data class NewCarTagInfo(
    val color: String?,
    val content: String?,
)
