/*
 * Holds an optional VideoCarInfo and an optional list of VideoInfoModel entries.
 */
package cn.branonex.baojia.model

data class VideoMainModel(
        val common: VideoCarInfo?,
        val lists: List<VideoInfoModel>?
)
