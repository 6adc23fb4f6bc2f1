/*
 * Turns the outcome of a Retrofit appointment request into exactly one ResultCallback.onResult
 * call with a success flag and a message. A transport failure reports false with an empty message.
 * A received response is judged by both its HTTP status and the code field in its body.
 */
package com.dratetia.module.usedcartrader.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import com.dratetia.module.usedcartrader.model.AppointmentModel;

public final class SubscribeCallback implements Callback<AppointmentModel> {

    final ResultCallback callback;

    SubscribeCallback(ResultCallback callback) {
        super();
        this.callback = callback;
    }

    public void onFailure(Call<AppointmentModel> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        callback.onResult(false, "");
    }

    public void onResponse(Call<AppointmentModel> call, Response<AppointmentModel> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        AppointmentModel body;
        boolean success;
        // Succeeds only for an HTTP success whose body reports code 0
        if (response.isSuccessful() && (body = response.body()) != null && body.getCode() == 0) {
            success = true;
        } else {
            success = false;
        }
        // The message is read whether or not the call succeeded: HTTP 200 with code 1 and msg
        // "busy" gives onResult(false, "busy"). A non-2xx reply has no parsed body in Retrofit, so
        // it gives (false, "").
        AppointmentModel messageBody = response.body();
        String message;
        if (messageBody == null || (message = messageBody.getMsg()) == null) {
            message = "";
        }
        callback.onResult(success, message);
    }
}
