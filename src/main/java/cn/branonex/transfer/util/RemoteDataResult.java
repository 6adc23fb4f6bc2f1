/*
 * Immutable value holding a payload and the UiState that describes it, as produced by
 * RemoteDataMapper. Equality, hash and text form are all built from both fields.
 */
package cn.branonex.transfer.util;

import cn.branonex.transfer.viewmodel.UiState;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteDataResult<T> {
    /**
     * In results from toRemoteDataResult, this is non-null only alongside UiState.Success.
     */
    private final T data;
    private final UiState loadingState;

    public final UiState getLoadingState() {
        return this.loadingState;
    }

    public RemoteDataResult(T data, UiState loadingState) {
        super();

        this.data = data;
        this.loadingState = loadingState;
    }

    public final T getData() {
        return this.data;
    }

    @Override
    public boolean equals(Object o) {
        // Two results are equal when both fields are equal; Intrinsics.areEqual lets null match
        // null.
        if (this != o) {
            if (o instanceof RemoteDataResult) {
                RemoteDataResult<?> other = (RemoteDataResult<?>) o;
                if (Intrinsics.areEqual(this.data, other.data)
                        && Intrinsics.areEqual(this.loadingState, other.loadingState)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        T data = this.data;
        // The hash is the data hash times 31 plus the state hash, with a null field counting as 0;
        // hashes 2 and 5 give 67.
        int result = (data != null ? data.hashCode() : 0) * 31;
        UiState loadingState = this.loadingState;
        return result + (loadingState != null ? loadingState.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RemoteDataResult(data=" + this.data + ", loadingState=" + this.loadingState + ")";
    }

}
