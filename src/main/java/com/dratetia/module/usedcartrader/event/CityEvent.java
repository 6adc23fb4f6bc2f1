/*
 * Carries a city code and a name as a value object with getters for both. Both must be non-null at
 * construction, and both take part in equals, hashCode and toString, so two events with the same
 * pair compare equal.
 */
package com.dratetia.module.usedcartrader.event;

import kotlin.jvm.internal.Intrinsics;

public final class CityEvent {

    private String cityCode;

    private String cityName;

    public CityEvent(String cityCode, String cityName) {
        super();
        Intrinsics.checkParameterIsNotNull(cityCode, "cityCode");
        Intrinsics.checkParameterIsNotNull(cityName, "cityName");
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public final String getCityCode() {
        return cityCode;
    }

    public final String getCityName() {
        return cityName;
    }

    public boolean equals(Object other) {
        return this == other || (other instanceof CityEvent
                && Intrinsics.areEqual((Object) cityCode, (Object) ((CityEvent) other).cityCode)
                && Intrinsics.areEqual((Object) cityName, (Object) ((CityEvent) other).cityName));
    }

    public int hashCode() {
        String c = cityCode;
        // Gives 31 times the code's hash plus the name's hash, e.g. code "1" (49) and name "x"
        // (120) give 49*31+120 = 1639; equal events therefore hash alike.
        int result = (c != null ? c.hashCode() : 0) * 31;
        String n = cityName;
        return (result + (n != null ? n.hashCode() : 0));
    }

    public String toString() {
        return "CityEvent(cityCode=" + this.cityCode + ", cityName=" + this.cityName
                + ")";
    }
}
