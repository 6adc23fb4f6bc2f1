package com.dratetia.support.courier.api;

import android.os.Bundle;

/**
 * Receives the result of a courier service call that finishes later (e.g. a sign-in the user
 * completes or cancels).
 */
public interface CourierCallback {
    void onResult(Bundle result);
}
