/*
 * Immutable holder for four string values (pId, cId, phone, price) that refuses null for any of
 * them when it is built. Two instances are equal only when all four strings are equal. hashCode
 * mixes the same four fields in the same order, so equal instances always hash alike and the class
 * can serve as a map key.
 */
package com.dratetia.module.usedcartrader.viewmodel;

import kotlin.jvm.internal.Intrinsics;

public final class HaggleModel {
    private final String pId;
    private final String cId;
    private final String phone;
    private final String price;

    public HaggleModel(String pId, String cId, String phone, String price) {
        Intrinsics.checkParameterIsNotNull(pId, "pId");
        Intrinsics.checkParameterIsNotNull(cId, "cId");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        Intrinsics.checkParameterIsNotNull(price, "price");
        this.pId = pId;
        this.cId = cId;
        this.phone = phone;
        this.price = price;
    }

    public final String getPId() {
        return pId;
    }

    public final String getCId() {
        return cId;
    }

    public final String getPrice() {
        return price;
    }

    public final String getPhone() {
        return phone;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is checked first, then type, then the four fields in declaration order. The &&
        // chain stops at the first field that differs.
        if (this != o) {
            if (o instanceof HaggleModel) {
                HaggleModel haggleModel = (HaggleModel) o;
                if (Intrinsics.areEqual((Object) pId, (Object) haggleModel.pId) && Intrinsics.areEqual((Object) cId, (Object) haggleModel.cId) && Intrinsics.areEqual((Object) phone, (Object) haggleModel.phone) && Intrinsics.areEqual((Object) price, (Object) haggleModel.price)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same scheme as ((h(pId)*31 + h(cId))*31 + h(phone))*31 + h(price). For example, if every
        // field hashes to 1: 31, then 992, then 30783, and adding 1 gives 30784. Overflow wraps
        // silently.
        int hashCode = 31 * (pId != null ? pId.hashCode() : 0);
        int hashCode2 = 31 * (hashCode + (cId != null ? cId.hashCode() : 0));
        int hashCode3 = 31 * (hashCode2 + (phone != null ? phone.hashCode() : 0));
        return hashCode3 + (price != null ? price.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HaggleModel(pId=");
        sb.append(pId);
        sb.append(", cId=");
        sb.append(cId);
        sb.append(", phone=");
        sb.append(phone);
        sb.append(", price=");
        sb.append(price);
        sb.append(")");
        return sb.toString();
    }
}
