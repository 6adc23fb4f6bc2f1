/*
 * Immutable record holding a title plus series and price fields, all nullable.
 */
package cn.branonex.baojia.model

data class VideoCarInfo(
    val title: String?,
    val series_id: String?,
    val series_name: String?,
    val inquiry_price_title: String?,
    val inquiry_price_url: String?
)
