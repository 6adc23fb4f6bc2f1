/*
 * One button over the new-energy filter: title, line under it, picture and the page it opens.
 */
package cn.branonex.baojia.model

data class TopTab(
        val title: String?,
        val sub_title: String?,
        val img_url: String?,
        val jump_url: String?
)
