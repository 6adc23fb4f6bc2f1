/*
 * A new-energy brand of the subsidy's brand list; group is the first letter of its spelling, set
 * on the screen.
 */
package cn.branonex.baojia.model.citycar

data class CarBrand(
        var id: String?,
        var name: String?,
        var spelling: String?,
        var photo: String?,
        @Transient var group: String? = null
)
