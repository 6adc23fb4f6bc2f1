/*
 * Name and value pair; both default to null, so TagInfo() builds an empty tag.
 */
package cn.branonex.baojia.model

data class TagInfo(
    val name: String? = null,
    val value: String? = null,
)
