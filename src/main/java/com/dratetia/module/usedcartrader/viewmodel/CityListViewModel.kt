/*
 * Loads a city list and a location state through a UsedCarViewModel, and keeps selectedCity
 * updated with the device's current city. startLocating posts an in-progress placeholder straight
 * away. locateCity then registers a listener on the LocationHelper and starts it. Every result or
 * failure goes through applyCityInfo, which changes the shared cityData and posts it. onCleared
 * stops the helper.
 */
package com.dratetia.module.usedcartrader.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.dratetia.module.usedcartrader.livedata.NetworkLiveData
import cn.branonex.transfer.model.ApiResponse
import com.dratetia.module.usedcartrader.model.AreaItem
import com.dratetia.module.usedcartrader.model.JsonHotCityData
import com.dratetia.module.usedcartrader.model.CityModel
import com.dratetia.module.usedcartrader.model.CityLocationItem
import com.dratetia.module.usedcartrader.callback.UsedCarViewModel
import com.dratetia.support.location.LocationHelper

class CityListViewModel(private val app: Application) : AndroidViewModel(app) {

    private val cityListRepository: UsedCarViewModel by lazy { UsedCarViewModel(app) }

    private var locationClient: LocationHelper? = null

    private var cityData: CityLocationItem? = null

    /**
     * Both this property and locationState call the lazy repository, so both loads start as soon
     * as the view model is built.
     */
    val cityList: NetworkLiveData<JsonHotCityData> = cityListRepository.loadSubscribedCars()
    val selectedCity = MutableLiveData<CityLocationItem>()

    val locationState: NetworkLiveData<ApiResponse<AreaItem>> = cityListRepository.loadAllCars()

    fun startLocating() {
        // "-2" marks locating in progress. applyCityInfo writes into this same object, and makes
        // one when locateCity runs first.
        cityData = CityLocationItem(CityModel(cityName = "定位中...", cityCode = "-2", py = null))
        selectedCity.value = cityData
    }

    fun locateCity() {
        // Skips the reset when startLocating already set the placeholder; a null cityData or an
        // earlier result or failure is reset to "-2".
        if (cityData?.data?.cityCode != "-2") {
            applyCityInfo("-2", "定位中...")
        }

        locationClient = LocationHelper.getInstance(app)
        locationClient!!.setListener(object : LocationHelper.LocationListener {
            override fun onLocation(gcjLatLng: AMapLocation) {
                val cityCode = gcjLatLng.cityCode
                var city = gcjLatLng.city
                var cityName: String? = null
                if (city != null) {
                    // 去掉城市名末尾的“市”
                    if (city.endsWith("市")) {
                        // Removes only the last character, so "杭州市" becomes "杭州"; a name without
                        // that suffix passes through unchanged.
                        city = city.replaceRange(city.lastIndex, city.lastIndex + 1, "").toString()
                    }
                    cityName = city
                }
                // A null city leaves cityName null, and the cityCode from the location result is
                // passed unchanged.
                applyCityInfo(cityCode, cityName)
            }

            override fun onLocationFailed() {
                // "-1" marks failure, as distinct from the in-progress "-2".
                applyCityInfo("-1", "定位失败，点击重试")
            }
        })
        locationClient!!.startLocation()
    }

    private fun applyCityInfo(cityCode: String, cityName: String?) {
        if (cityData == null) cityData = CityLocationItem(CityModel(cityName = cityName, cityCode = cityCode, py = null))
        cityData?.data?.cityCode = cityCode
        cityData?.data?.cityName = cityName
        // postValue allows calls from any thread; observers get the same mutated instance every
        // time.
        selectedCity.postValue(cityData)
    }

    override fun onCleared() {
        // locationClient stays null if locateCity never ran, so nothing is stopped then.
        locationClient?.stop()
    }
}
