package com.dratetia.module.usedcartrader.model;

import android.view.View;

import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The subscribe card of the list: the conditions offered, the cars fitting the caller's
 * subscriptions, the links to all of them and to managing them, and what a tap on subscribe does.
 */
public final class SubscribeItem {
    private String title;
    private List<List<SubscribeOption>> list;
    @SerializedName("car_list")
    private List<UsedCarSource> carList;
    @SerializedName("all_car_list")
    private BottomButtonData allCarList;
    @SerializedName("manage_subscribe")
    private BottomButtonData manageSubscribe;
    private transient Function3<View, String, ResultCallback, Unit> onClick;

    public final String getTitle() {
        return title;
    }

    public final List<List<SubscribeOption>> getList() {
        return list;
    }

    public final List<UsedCarSource> getCarList() {
        return carList;
    }

    public final BottomButtonData getAllCarList() {
        return allCarList;
    }

    public final BottomButtonData getManageSubscribe() {
        return manageSubscribe;
    }

    public final Function3<View, String, ResultCallback, Unit> getOnClick() {
        return onClick;
    }

    public final void setOnClick(Function3<View, String, ResultCallback, Unit> onClick) {
        this.onClick = onClick;
    }
}
