package cn.branonex.transfer.repository

/**
 * State of one request: loading, finished with data, or failed with its cause.
 */
sealed class NetworkState {
    object LOADING : NetworkState()
    object SUCCESS : NetworkState()
    class FAILED(val error: Throwable) : NetworkState()
}
