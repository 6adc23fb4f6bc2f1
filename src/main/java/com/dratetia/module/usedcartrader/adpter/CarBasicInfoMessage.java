/*
 * Wraps a list of KeyValue so the basic-info block has its own item class, which
 * UsedCarDetailAdapter routes to BaseMessageProvider. Equality and hash code follow the wrapped
 * list.
 */
package com.dratetia.module.usedcartrader.adpter;

import java.util.List;

import com.dratetia.module.usedcartrader.model.KeyValue;

import kotlin.jvm.internal.Intrinsics;

public final class CarBasicInfoMessage {

    private final List<KeyValue> carBasicInfos;


    public CarBasicInfoMessage(List<KeyValue> car_basic_info) {
        // Rejects a null list, so getCarBasicInfo never returns null.
        Intrinsics.checkParameterIsNotNull(car_basic_info, "car_basic_info");
        this.carBasicInfos = car_basic_info;
    }

    public final List<KeyValue> getCarBasicInfo() {
        return carBasicInfos;
    }


    @Override
    public boolean equals(Object other) {
        // Equal when both are the same object or both wrap lists that compare equal; any other
        // object, including null, gives false.
        if (this != other) {
            if (other instanceof CarBasicInfoMessage) {
                CarBasicInfoMessage carbasicinfomessage = (CarBasicInfoMessage) other;
                if (Intrinsics.areEqual(carBasicInfos, carbasicinfomessage.carBasicInfos)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<KeyValue> list = this.carBasicInfos;
        // After the constructor check the list is never null, so this is always the list's own
        // hash.
        return list != null ? list.hashCode() : 0;
    }


    @Override
    public String toString() {
        return "BaseMessage(car_basic_info=" + this.carBasicInfos + ")";
    }
}
