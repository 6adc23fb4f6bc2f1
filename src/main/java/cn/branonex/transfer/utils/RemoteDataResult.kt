package cn.branonex.transfer.utils

import cn.branonex.transfer.base2.Resource
import cn.branonex.transfer.base2.Result
import cn.branonex.transfer.model.ApiResponse
import cn.branonex.transfer.viewmodel.ViewState

/**
 * The data of one request together with the state the screen shows for it. Data is null except in
 * ViewState.Loading, the state that carries a result.
 */
data class RemoteDataResult<T>(val data: T?, val loadingState: ViewState)

/**
 * 把请求结果转换成界面状态和数据，只有返回码等于 okStatus 且有数据时才带出数据.
 *
 * Result.Loading gives TextState (still loading), Result.Complete (no body) gives Idle (nothing to
 * show), Result.Error gives ErrorState with the error, and a body gives Loading with its data when
 * its code is okStatus and data is present, Idle when the data is missing, or ErrorState with the
 * server's message for any other code.
 */
fun <T> toRemoteDataResult(resource: Resource<ApiResponse<T>, Result>, okStatus: Int): RemoteDataResult<T> {
    val state = resource.state
    return when (state) {
        is Result.Loading -> RemoteDataResult(null, ViewState.TextState())
        is Result.Complete -> RemoteDataResult(null, ViewState.Idle.INSTANCE)
        is Result.Error -> RemoteDataResult(null, ViewState.ErrorState(null, state.error))
        else -> {
            val response = resource.data
            if (response != null && response.code == okStatus) {
                val data = response.data
                if (data != null) RemoteDataResult(data, ViewState.Loading.INSTANCE)
                else RemoteDataResult(null, ViewState.Idle.INSTANCE)
            } else {
                RemoteDataResult(null, ViewState.ErrorState(response?.msg, null))
            }
        }
    }
}
