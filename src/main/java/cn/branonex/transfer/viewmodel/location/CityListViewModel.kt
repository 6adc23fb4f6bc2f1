/*
 * Exposes the repository's city list plus a single CityLocationItem for the current-location row,
 * whose cityCode is "-2" while locating, "-1" on failure, or the real code and name once found.
 * startLocating must run first to create that item; locate then mutates and reposts it through
 * LocationHelper's callbacks.
 */
package cn.branonex.transfer.viewmodel.location

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import cn.branonex.transfer.model.city.City
import cn.branonex.transfer.model.city.CityLocationItem
import cn.branonex.transfer.repository.location.CityListRepository
import com.amap.api.location.AMapLocation
import com.dratetia.support.location.LocationHelper

class CityListViewModel(app: Application) : AndroidViewModel(app) {

    private val cityListRepository by lazy { CityListRepository(getApplication<Application>()) }

    val cityList = cityListRepository.cityList
    val locationLiveData = MutableLiveData<CityLocationItem>()
    val cityListLiveData = cityListRepository.cityListResult

    private var locationClient: LocationHelper? = null
    /**
     * The one item that updateCityInfo mutates in place; until startLocating runs it is null, so
     * the safe calls skip the update and null is posted.
     */
    private var locationResult: CityLocationItem? = null

    fun startLocating() {
        locationResult = CityLocationItem(City(cityCode = "-2", cityName = "定位中..."))
        locationLiveData.value = locationResult   // 定位中...
    }

    fun locate() {
        var cityCode = locationResult?.data?.cityCode // -1 -2
        val cityName: String

        if (cityCode != "-2") {  // 已经显示“定位中...”就不要再显示了
            cityCode = "-2"
            cityName = "定位中..."
            updateCityInfo(cityCode, cityName)
        }

        // 创建服务
        locationClient = LocationHelper.getInstance(getApplication<Application>())
        locationClient!!.setListener(object : LocationHelper.LocationListener {
            override fun onLocation(gcjLatLng: AMapLocation) {
                val mycityCode = gcjLatLng.cityCode
                var mycityName: String? = gcjLatLng.city
                // Drops one trailing 市, e.g. "杭州市" becomes "杭州"; a null city name passes through
                // as null.
                if (mycityName?.endsWith("市") == true) {
                    mycityName = mycityName.replaceRange(mycityName.lastIndex, mycityName.length, "")
                }

                updateCityInfo(mycityCode, mycityName)
            }

            override fun onLocationFailed() {
                updateCityInfo("-1", "定位失败，点击重试")
            }
        })
        locationClient!!.start()
    }

    private fun updateCityInfo(cityCode: String, cityName: String?) {
        locationResult?.data?.cityCode = cityCode
        locationResult?.data?.cityName = cityName
        // postValue works from any thread, so the location callbacks can call this directly.
        locationLiveData.postValue(locationResult)
    }

    override fun onCleared() {
        // Stops the client only if locate has created one.
        locationClient?.stop()
    }
}
