/*
 * One new-energy series entry: its label, picture and the page it opens.
 */
package cn.branonex.baojia.model

data class FilterOption(
        val name: String?,
        val img_url: String?,
        val jump_url: String?
)
