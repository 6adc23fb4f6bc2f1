/*
 * The hot cars row of the car type list.
 */
package cn.branonex.baojia.model.citycar

data class HotCarGroup(var hotCar: List<MainHotCarModel>?)
