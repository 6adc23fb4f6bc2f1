/*
 * An immutable outcome holder made of a success flag, an optional data payload and a message.
 * Equality, hash and string form all use those three fields. The mask constructor sets data or
 * message to null when its bits mark them as omitted.
 */
package com.dratetia.module.usedcartrader.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseResult<T> {

    /**
     * 是否请求成功
     */
    private final boolean isSuccess;

    private final T data;

    private final String message;

    public final boolean isSuccess() {
        return isSuccess;
    }

    public final T getData() {
        return data;
    }

    public final String getMessage() {
        return message;
    }

    public ResponseResult(boolean isSuccess, T data, String message) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.message = message;
    }

    /**
     * Bit 2 drops data and bit 4 drops message. Example: mask 6 yields (isSuccess, null, null).
     * marker is never read.
     */
    public ResponseResult(boolean isSuccess, Object data, String message, int mask, DefaultConstructorMarker marker) {
        this(isSuccess, (T) ((mask & 2) != 0 ? null : data), (mask & 4) != 0 ? null : message);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object needs the same flag, and
        // data and message that areEqual matches, where two nulls count as equal.
        if (this != other) {
            if (other instanceof ResponseResult) {
                final ResponseResult<?> responseResult = (ResponseResult<?>) other;
                if (isSuccess == responseResult.isSuccess) {

                    if (!Intrinsics.areEqual(data, responseResult.data))
                        return false;

                    return Intrinsics.areEqual(message, responseResult.message);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int success = isSuccess ? 1 : 0; //是否请求成功
        // The flag counts as 1 or 0. Example: true with null data and message gives (1*31 + 0)*31
        // + 0 = 961.
        int result = (success != 0 ? 1 : success) * 31;

        result = (result + (data != null ? data.hashCode() : 0)) * 31;
        return result + (message != null ? message.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ResponseResult(success=" + isSuccess + ", data=" + data + ", message=" + message + ")";
    }
}
