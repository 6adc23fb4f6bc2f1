/*
 * Turns a network Resource wrapping an ApiResponse into a RemoteDataResult that pairs a UiState
 * with the payload. The Loading, Done and Failed states map straight to Loading, Empty and
 * Failure, and only Success looks inside the response.
 */
package cn.branonex.transfer.util;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.viewmodel.UiState;
import cn.branonex.transfer.viewmodel2.NetworkState;
import cn.branonex.transfer.viewmodel2.Resource;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteDataMapper {
    /**
     * 把请求结果转换成界面状态和数据，只有返回码等于 okStatus 且有数据时才带出数据
     */
    public static final <T> RemoteDataResult<T> toRemoteDataResult(Resource<ApiResponse<T>, NetworkState> resource, int okStatus) {
        T data = null;
        NetworkState state = resource.getState();
        UiState uiState;
        if (Intrinsics.areEqual(state, NetworkState.Loading.INSTANCE)) {
            uiState = new UiState.Loading(null, 1, null);
        } else if (Intrinsics.areEqual(state, NetworkState.Done.INSTANCE)) {
            uiState = UiState.Empty.INSTANCE;
        } else if (state instanceof NetworkState.Failed) {
            uiState = new UiState.Failure(null, ((NetworkState.Failed) resource.getState()).getError(), 1, null);
        } else {
            // Any state other than the four checked throws, so a new NetworkState subtype must be
            // handled here before it reaches this method.
            if (!Intrinsics.areEqual(state, NetworkState.Success.INSTANCE)) {
                throw new NoWhenBranchMatchedException();
            }
            ApiResponse<T> response = resource.getData();
            // With okStatus 200: code 200 with data gives Success plus the data, and code 200 with
            // null data gives Empty. Code 500 or a null response gives Failure with the response
            // message, or a null message when there is no response.
            if (response != null && response.getCode() == okStatus) {
                if (resource.getData().data != null) {
                    uiState = UiState.Success.INSTANCE;
                    data = resource.getData().data;
                } else {
                    uiState = UiState.Empty.INSTANCE;
                }
            } else {
                ApiResponse<T> failedResponse = resource.getData();
                uiState = new UiState.Failure(failedResponse != null ? failedResponse.getMsg() : null, null, 2, null);
            }
        }
        // Data stays null in every outcome except Success.
        return new RemoteDataResult<>(data, uiState);
    }
}
