/*
 * The subsidy's cities from the new-energy server: the hot cities and every city with the data's
 * update time, each as a Resource that starts LOADING and ends SUCCESS or FAILED.
 */
package cn.branonex.baojia.repository.subsidy

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import cn.branonex.baojia.api.ElectroCarApi
import cn.branonex.baojia.model.citycar.JsonCityData
import cn.branonex.baojia.model.citycar.JsonHotCityData
import cn.branonex.transfer.base2.Resource
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.repository.NetworkState
import com.dratetia.support.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CityListRepository(private val app: Application) {
    /**
     * One ElectroCarApi instance per repository, created by ApiFactory and shared by both fetch
     * methods.
     */
    private val api = ApiFactory.create(ElectroCarApi::class.java)

    /**
     * Returns a LiveData that holds LOADING at once and later SUCCESS with the hot-city body or
     * FAILED.
     */
    fun fetchModels(): LiveData<Resource<JsonHotCityData, NetworkState>> = load(api.getHotCities())

    /**
     * Same flow for every city, but the body here is wrapped in ApiResponse, unlike the hot-city
     * call.
     */
    fun fetchAllModels(): LiveData<Resource<ApiResponse<JsonCityData>, NetworkState>> = load(api.getAreas(""))

    /**
     * Each call makes a new LiveData and starts the request at once, not when it is observed; the
     * first value is set with value, so this must run on the main thread, while the callbacks use
     * postValue.
     */
    private fun <T> load(call: Call<T>): LiveData<Resource<T, NetworkState>> {
        val liveData = MutableLiveData<Resource<T, NetworkState>>()
        liveData.value = Resource<T, NetworkState>(null, NetworkState.LOADING)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // A non-2xx status and a missing body both count as failure; for example, a 404
                // gives FAILED holding IllegalStateException("HTTP 404").
                if (response.isSuccessful && body != null) {
                    liveData.postValue(Resource<T, NetworkState>(body, NetworkState.SUCCESS))
                } else {
                    liveData.postValue(Resource<T, NetworkState>(null, NetworkState.FAILED(IllegalStateException("HTTP " + response.code()))))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Transport errors such as a timeout reach observers with the Throwable itself.
                liveData.postValue(Resource<T, NetworkState>(null, NetworkState.FAILED(t)))
            }
        })
        return liveData
    }
}
