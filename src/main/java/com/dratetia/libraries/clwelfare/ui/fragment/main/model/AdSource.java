/*
 * Contract for loading a single ad given a Context and a load count, answered through Callback.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.model;

import android.content.Context;

import com.dratetia.support.clad.model.AdModel;

/**
 * 加载广告资源
 */
public interface AdSource {

    void load(Context context, int loadTimes, Callback<AdModel> callback);

    interface Callback<T> {
        void onSuccess(T response);

        void onError(int code, String err);
    }

}
