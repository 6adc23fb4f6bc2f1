/*
 * Holds one question-style tag group; Gson maps the snake_case JSON keys onto these properties
 * through the SerializedName annotations.
 */
package cn.branonex.baojia.model

import com.google.gson.annotations.SerializedName

/**
 * currentTag is marked transient, so Gson neither reads nor writes it.
 */
data class InfoTagsModel(
        @SerializedName("question_icon") val questionIcon: String? = null,
        @SerializedName("question_name") val questionName: String? = null,
        @SerializedName("question_field") val questionField: String? = null,
        @SerializedName("question_value") val questionValue: List<TagInfo>? = null,
        @Transient var currentTag: TagInfo? = null
)
