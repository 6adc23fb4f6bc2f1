/*
 * Immutable video record: cover and URL may be null, while the title may not.
 */
package cn.branonex.baojia.model

data class VideoInfoModel(
    val video_cover: String?,
    val video_url: String?,
    val video_duration: Int,
    val title: String
)
