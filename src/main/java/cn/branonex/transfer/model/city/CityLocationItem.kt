/*
 * Wraps a located city in a field that Gson skips as transient.
 */
package cn.branonex.transfer.model.city

/**
 * 定位城市对象。
 */
data class CityLocationItem(@Transient var data: City) {
    override fun toString(): String {
        return "LocationData(data=$data)"
    }
}
