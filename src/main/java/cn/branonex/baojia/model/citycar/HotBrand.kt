/*
 * A hot new-energy brand over the subsidy's brand list.
 */
package cn.branonex.baojia.model.citycar

data class HotBrand(
        var id: String?,
        var name: String?,
        var logo: String?
)
