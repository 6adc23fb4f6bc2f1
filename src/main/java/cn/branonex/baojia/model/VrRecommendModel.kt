/*
 * Groups one VrSectionModel with the ordered VrInfoModel entries that belong to it.
 */
package cn.branonex.baojia.model

data class VrRecommendModel(val section_info: VrSectionModel, val vr_list: List<VrInfoModel>) {
}
