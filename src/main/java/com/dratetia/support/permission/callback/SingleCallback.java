package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.model.Permission;

/**
 * The answer to one permission: {@link #onResult} when granted, {@link #onShowRationale} when
 * denied but askable again, {@link #onDeniedForever} when denied for good.
 */
public interface SingleCallback {
    void onResult(Permission result);

    void onShowRationale(Permission result);

    void onDeniedForever(Permission result);
}
