/*
 * Carries a city code and a name as a value object. Both are set once, rejected if null, and drive
 * equals, hashCode and toString; only the name has a getter.
 */
package com.dratetia.module.usedcartrader.event;

import kotlin.jvm.internal.Intrinsics;

public final class CityChangeEvent {

    private String cityCode;

    private String cityName;

    public CityChangeEvent(String cityCode, String cityName) {
        super();
        Intrinsics.checkParameterIsNotNull(cityCode, "cityCode");
        Intrinsics.checkParameterIsNotNull(cityName, "cityName");
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public final String getCityName() {
        return cityName;
    }

    public boolean equals(Object other) {
        return this == other || (other instanceof CityChangeEvent
                && Intrinsics.areEqual((Object) cityCode, (Object) ((CityChangeEvent) other).cityCode)
                && Intrinsics.areEqual((Object) cityName, (Object) ((CityChangeEvent) other).cityName));
    }

    public int hashCode() {
        String c = cityCode;
        // Gives 31 times the code's hash plus the name's hash, e.g. code "a" (97) and name "b"
        // (98) give 97*31+98 = 3105. The null branches would yield 0, but the constructor already
        // refuses null.
        int result = (c != null ? c.hashCode() : 0) * 31;
        String n = cityName;
        return (result + (n != null ? n.hashCode() : 0));
    }

    public String toString() {
        return "CityChangeEvent(cityCode=" + this.cityCode + ", cityName=" + this.cityName + ")";
    }
}
