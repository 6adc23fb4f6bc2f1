/*
 * One car type of a series: name, engine data and its prices (guide price and the price less the
 * national subsidy) by model year.
 */
package cn.branonex.baojia.model.subsidy

data class CarTypeModel(
        var carId: String?,
        var carName: String?,
        var horsePower: String?,
        var gearNum: String?,
        var transType: String?,
        var marketAttribute: MarketAttribute?
)
