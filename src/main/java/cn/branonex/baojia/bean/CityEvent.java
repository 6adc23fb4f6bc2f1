/*
 * Holds a city code and name as a value object whose equality, hash and text form use both fields,
 * though only the name has a getter.
 */
package cn.branonex.baojia.bean;

import kotlin.jvm.internal.Intrinsics;

/**
 * The fields are not final, but nothing in the class assigns them after the constructor.
 */
public final class CityEvent {
    private String cityCode;
    private String cityName;

    public final String getCityName() {
        return this.cityName;
    }

    public CityEvent(String cityCode, String cityName) {
        Intrinsics.checkParameterIsNotNull(cityCode, "cityCode");
        Intrinsics.checkParameterIsNotNull(cityName, "cityName");
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return "CityEvent(cityCode=" + this.cityCode + ", cityName=" + this.cityName + ")";
    }

    @Override
    public int hashCode() {
        // The result is h(cityCode)*31 + h(cityName), with null counting as 0, so strings hashing
        // to 1 and 2 give 33.
        int fieldHash = this.cityCode != null ? this.cityCode.hashCode() : 0;
        int result = fieldHash * 31;
        fieldHash = this.cityName != null ? this.cityName.hashCode() : 0;
        return result + fieldHash;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CityEvent) {
                CityEvent event = (CityEvent)other;
                if (Intrinsics.areEqual(this.cityCode, event.cityCode) && Intrinsics.areEqual(this.cityName, event.cityName)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
