/*
 * Describes one ranked car series; every field is nullable except result, which its Kotlin type
 * declares non-null.
 */
package cn.branonex.baojia.model

data class RankCarInfo(
        val series_id: String?,
        val series_name: String?,
        val series_thumbnail: String?,
        val grade_url: String?,
        val score: String?,
        val guidance_price: String?,
        val ranking: String?,
        val sales_nums: String?,
        val jump_url: String?,
        val result: String
)
