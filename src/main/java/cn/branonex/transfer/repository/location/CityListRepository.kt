package cn.branonex.transfer.repository.location

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import cn.branonex.transfer.api.ElectrocarApi
import cn.branonex.transfer.base2.Resource
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.model.city.CityListData
import cn.branonex.transfer.model.city.HotCityGroup
import cn.branonex.transfer.repository.NetworkState
import com.dratetia.support.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the hot cities and the full city list for the city picker. Each list is requested once,
 * when the repository is made (the whole city list: no update time is sent), and its live data first holds LOADING, then the answer or the failure.
 */
class CityListRepository(private val app: Application) {

    private val api = ApiFactory.create(ElectrocarApi::class.java)

    val cityList: LiveData<Resource<HotCityGroup, NetworkState>> = load(api.getHotCity())

    val cityListResult: LiveData<Resource<ApiResponse<CityListData>, NetworkState>> =
            load(api.getArea(""))

    private fun <T> load(call: Call<T>): LiveData<Resource<T, NetworkState>> {
        val liveData = MutableLiveData<Resource<T, NetworkState>>()
        liveData.value = Resource<T, NetworkState>(null, NetworkState.LOADING)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    liveData.postValue(Resource<T, NetworkState>(body, NetworkState.SUCCESS))
                } else {
                    liveData.postValue(Resource<T, NetworkState>(null, NetworkState.FAILED(IllegalStateException("HTTP " + response.code()))))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                liveData.postValue(Resource<T, NetworkState>(null, NetworkState.FAILED(t)))
            }
        })
        return liveData
    }
}
