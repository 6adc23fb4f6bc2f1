/*
 * Holds the city list from CityListRepository and reports the user's current city through a
 * LiveData that LocationHelper callbacks drive. postCityInfo creates one LocationData on first use
 * and then changes its code and name in place. "-2" means locating, the located code and name mean
 * success, and "-1" with a retry prompt means failure. showLocating swaps in a new object. The
 * location client is stopped when the view model is cleared.
 */
package cn.branonex.baojia.ui.subsidy.vm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.dratetia.support.location.LocationHelper

import cn.branonex.baojia.model.citycar.CityModel
import cn.branonex.baojia.model.citycar.LocationData
import cn.branonex.baojia.repository.subsidy.CityListRepository

class CityListViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * This must stay declared above cityList and cityListLiveData, because their initializers read
     * it during construction and so run the lazy block at once.
     */
    private val cityListRepository by lazy {
        CityListRepository(app)
    }

    val cityList = cityListRepository.fetchModels()
    private var locationClient: LocationHelper? = null

    /**
     * LiveData 推送城市信息
     */
    private val cityStateLiveData = MutableLiveData<LocationData>()
    private var cityState: LocationData? = null

    fun getCityState(): MutableLiveData<LocationData> {
        return cityStateLiveData
    }

    val cityListLiveData = cityListRepository.fetchAllModels()

    // 定位中
    fun showLocating() {
        cityState = LocationData(CityModel(cityCode = "-2", cityName = "定位中...", group = null, py = null))
        cityStateLiveData.value = cityState
    }

    // 开始定位
    fun locateCity() {
        val cityCode = cityState?.data?.cityCode
        // Skips posting the locating state again if showLocating already set code "-2".
        if(cityCode != "-2") {
            postCityInfo("-2", "定位中...")
        }
        locationClient = LocationHelper.getInstance(app)
        locationClient!!.setListener(object : LocationHelper.LocationListener {
            override fun onLocation(gcjLatLng: AMapLocation) {
                var cityName: String? = gcjLatLng.city
                // 城市名含“市”时去掉最后一个字符
                if(cityName != null && cityName.contains("市")){
                    cityName = cityName.replaceRange(cityName.lastIndex, cityName.lastIndex + 1, "").toString()
                }
                postCityInfo(gcjLatLng.cityCode, cityName)
            }

            override fun onLocationFailed() {
                postCityInfo("-1", "定位失败，点击重试")
            }
        })
        locationClient!!.startLocation()
    }

    private fun postCityInfo(cityCode: String, cityName: String?) {
        // Later calls reuse this object and overwrite its fields, so observers receive the same
        // instance each time. postValue allows the call from outside the main thread.
        if (cityState == null) cityState = LocationData(CityModel(cityCode = cityCode, cityName = cityName, group = null, py = null))
        cityState?.data?.cityCode = cityCode
        cityState?.data?.cityName = cityName
        cityStateLiveData.postValue(cityState)
    }

    override fun onCleared() {
        // locationClient stays null unless locateCity ran, so nothing is stopped otherwise.
        locationClient?.stop()
    }
}
