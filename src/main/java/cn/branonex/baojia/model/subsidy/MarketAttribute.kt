/*
 * A car type's model year, guide price and price less the national subsidy (in 万).
 */
package cn.branonex.baojia.model.subsidy

data class MarketAttribute(
        var year: String,
        var officialReferPrice: String?,
        var subsidyPrice: String?
)
