/*
 * The subsidy of one car type in a city: price before and after, the national and city parts, the
 * city's tags and the links and note under it.
 */
package cn.branonex.baojia.model.entity

data class CarSubsidyInfo(
        var carTypeName: String?,
        var lastPrice: String?,
        var nowMsrp: String?,
        var countrySubsidy: String?,
        var citySubsidy: String?,
        var tagList: List<String>?,
        var baojiadaquan_extend_params: BaojiaExtendParams?
)
