/*
 * Wraps one CityModel in a transient field, so Gson skips it.
 */
package cn.branonex.baojia.model.citycar

data class LocationData(@Transient var data: CityModel)
