package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest.CourierRequestBuilder;

public class InfoRouter {

    /**
     * Both routes go to "dratetia:info", and the "type" extra tells the receiver which page to open.
     * The detail page carries both id and tid.
     */
    public static void openInfoDetail(Context context, String id, String tid) {

        Bundle data = new Bundle();
        data.putString("type", "infoDetail");
        data.putString("id", id);
        data.putString("tid", tid);

        CourierManager.getInstance()
                .navigate(context, new CourierRequestBuilder()
                        .target("dratetia:info")
                        .extras(data)
                        .build());
    }

    /**
     * The atlas page carries only tid.
     */
    public static void openInfoAtlas(Context context, String tid) {

        Bundle data = new Bundle();
        data.putString("type", "infoAtlas");
        data.putString("tid", tid);

        CourierManager.getInstance()
                .navigate(context, new CourierRequestBuilder()
                        .target("dratetia:info")
                        .extras(data)
                        .build());
    }
}
