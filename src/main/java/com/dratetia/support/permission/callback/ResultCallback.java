package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.model.Permission;

import java.util.List;

/**
 * The answer to several permissions grouped: granted, denied but askable again, denied for good
 * (each list reported only when it is not empty), then {@link #onFinish()}.
 */
public interface ResultCallback {
    void onGranted(List<Permission> granted);

    void onShowRationale(List<Permission> rationale);

    void onDeniedForever(List<Permission> denied);

    void onFinish();
}
