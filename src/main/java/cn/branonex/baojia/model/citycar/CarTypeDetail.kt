/*
 * A series with its car types, for choosing the car type whose subsidy is shown.
 */
package cn.branonex.baojia.model.citycar

import cn.branonex.baojia.model.subsidy.CarTypeModel

data class CarTypeDetail(
        var brandName: String?,
        var serialID: String?,
        var aliasName: String?,
        var carTypeList: List<CarTypeModel>?
)
