/*
 * Declares the loaders for ads, topics, paged goods, the menu and the activity switch state. Each
 * loader returns nothing and hands its result to the shared Callback instead.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.model;

import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.data.GoodsResponse;
import com.dratetia.libraries.clwelfare.data.MenuResponse;
import com.dratetia.libraries.clwelfare.data.TopicsResponse;
import com.dratetia.support.clad.model.AdModel;

public interface AdApi {
    void load(int loadTimes, String adId, Callback<AdModel> callback);

    void loadTopics(Callback<TopicsResponse> callback);

    void loadGoods(String cursor, int size, Callback<GoodsResponse> callback);

    void loadMenu(Callback<MenuResponse> callback);

    void loadSwitchState(Callback<ActivityModeData> callback);

    /**
     * Receives one outcome per request: the loaded value on success, or a numeric code and a
     * message on error.
     */
    interface Callback<T> {
        void onSuccess(T adModel);

        void onError(int code, String err);
    }
}
