/*
 * Series record, with prices and sale status kept as strings and vr_info as a non-null list.
 */
package cn.branonex.baojia.model

data class VrCarSeriesModel(
    val series_id: String,
    val series_name: String,
    val White_cover_image: String,
    val min_price: String,
    val max_price: String,
    val sale_status: String,
    val vr_info: List<VrInfoModel>
)
