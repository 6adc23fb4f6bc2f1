package com.dratetia.support.courier.callback;

import android.os.Bundle;

import com.dratetia.support.courier.CourierResult;

/**
 * A courier callback that reads the service's answer as a {@link CourierResult}.
 */
public abstract class CourierCallback implements com.dratetia.support.courier.api.CourierCallback {

    @Override
    public final void onResult(Bundle result) {
        onResult(CourierResult.of(result));
    }

    public abstract void onResult(CourierResult result);
}
