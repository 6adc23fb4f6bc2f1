/*
 * Pairs a city code with a city name; only the name has a getter. equals, hashCode and toString
 * all use both fields.
 */
package cn.branonex.transfer.data;

import kotlin.jvm.internal.Intrinsics;

public final class CityEvent {
    private String cityCode;
    private String cityName;

    public CityEvent(String cityCode, String cityName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public final String getCityName() {
        return cityName;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CityEvent) {
                CityEvent event = (CityEvent)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                // null fields compare without throwing.
                if (Intrinsics.areEqual(this.cityCode, event.cityCode) && Intrinsics.areEqual(this.cityName, event.cityName)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        String value = this.cityCode;
        int codeHash = value != null ? value.hashCode() : 0;
        value = this.cityName;
        int nameHash = value != null ? value.hashCode() : 0;
        // A null field adds 0. For example, code "1" (hash 49) with a null name gives 49 * 31 + 0
        // = 1519.
        return codeHash * 31 + nameHash;
    }

    public String toString() {
        return "CityEvent(cityCode=" + this.cityCode + ", cityName=" + this.cityName + ")";
    }
}
