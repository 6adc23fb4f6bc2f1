/*
 * Event value carrying a city code and a city name; only the name has a getter, while equality,
 * hashing and the text form use both fields.
 */
package cn.branonex.transfer.data;

import kotlin.jvm.internal.Intrinsics;

public final class CityChangeEvent {

    private String cityCode;
    private String cityName;

    public CityChangeEvent(String cityCode, String cityName) {
        // A null code or name throws here, so both fields are non-null for every constructed
        // event.
        Intrinsics.checkParameterIsNotNull(cityCode, "cityCode");
        Intrinsics.checkParameterIsNotNull(cityName, "cityName");
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public final String getCityName() {
        return cityName;
    }

    /**
     * Equal when it is the same instance, or when the other object is a CityChangeEvent with equal
     * code and name; anything else, null included, gives false.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CityChangeEvent) {
                CityChangeEvent cityEvent = (CityChangeEvent)other;
                if (Intrinsics.areEqual(cityCode, cityEvent.cityCode) && Intrinsics.areEqual(cityName, cityEvent.cityName)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Computes 31 * hash(cityCode) + hash(cityName); e.g. code "1" (49) and name "2" (50) give
     * 31*49+50 = 1569.
     */
    public int hashCode() {
        String field = cityCode;
        int nameHash = 0;
        int codeHash = ((field != null) ? field.hashCode() : 0) * 31;
        field = cityName;
        if (field != null) {
            nameHash = field.hashCode();
        }

        return codeHash + nameHash;
    }

    public String toString() {
        return "CityEvent(cityCode=" + cityCode + ", cityName=" + cityName + ")";
    }
}
