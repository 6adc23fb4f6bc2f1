/*
 * Carries one car style choice as six strings fixed at construction and gives it value semantics.
 * Equality, hash and text form all cover every field, while only the series name, style name and
 * style id have getters.
 */
package cn.branonex.baojia.bean;

import kotlin.jvm.internal.Intrinsics;

/**
 * The class and all its fields are final, so an instance and its hash never change after
 * construction.
 */
public final class CarTypeSelectEvent {
    private final String brandName;
    private final String seriesId;
    private final String seriesName;
    private final String year;
    private final String carTypeName;
    private final String carTypeId;

    public final String getSeriesName() {
        return this.seriesName;
    }

    public final String getCarTypeName() {
        return this.carTypeName;
    }

    public final String getCarTypeId() {
        return this.carTypeId;
    }

    public CarTypeSelectEvent(String brandName, String seriesId, String seriesName, String year, String carTypeName, String carTypeId) {
        // Each argument is handed to Intrinsics.checkParameterIsNotNull together with its parameter name before any
        // field is set.
        Intrinsics.checkParameterIsNotNull(brandName, "brandName");
        Intrinsics.checkParameterIsNotNull(seriesId, "seriesId");
        Intrinsics.checkParameterIsNotNull(seriesName, "seriesName");
        Intrinsics.checkParameterIsNotNull(year, "year");
        Intrinsics.checkParameterIsNotNull(carTypeName, "carTypeName");
        Intrinsics.checkParameterIsNotNull(carTypeId, "carTypeId");
        this.brandName = brandName;
        this.seriesId = seriesId;
        this.seriesName = seriesName;
        this.year = year;
        this.carTypeName = carTypeName;
        this.carTypeId = carTypeId;
    }

    @Override
    public String toString() {
        return "CarTypeSelectEvent(brandName=" + this.brandName + ", seriesId=" + this.seriesId + ", seriesName=" + this.seriesName + ", year=" + this.year + ", carTypeName=" + this.carTypeName + ", carTypeId=" + this.carTypeId + ")";
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, and each field is multiplied by 31 once for every field after
        // it. The result is h(brandName)*31^5 + h(seriesId)*31^4 + h(seriesName)*31^3 +
        // h(year)*31^2 + h(carTypeName)*31 + h(carTypeId), with int overflow wrapping.
        int fieldHash = this.brandName != null ? this.brandName.hashCode() : 0;
        int result = fieldHash * 31;
        fieldHash = this.seriesId != null ? this.seriesId.hashCode() : 0;
        result = (result + fieldHash) * 31;
        fieldHash = this.seriesName != null ? this.seriesName.hashCode() : 0;
        result = (result + fieldHash) * 31;
        fieldHash = this.year != null ? this.year.hashCode() : 0;
        result = (result + fieldHash) * 31;
        fieldHash = this.carTypeName != null ? this.carTypeName.hashCode() : 0;
        result = (result + fieldHash) * 31;
        fieldHash = this.carTypeId != null ? this.carTypeId.hashCode() : 0;
        return result + fieldHash;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. A null or a different type fails instanceof and
        // yields false; otherwise all six fields must match through Intrinsics.areEqual.
        if (this != other) {
            if (other instanceof CarTypeSelectEvent) {
                CarTypeSelectEvent event = (CarTypeSelectEvent)other;
                if (Intrinsics.areEqual(this.brandName, event.brandName) && Intrinsics.areEqual(this.seriesId, event.seriesId) && Intrinsics.areEqual(this.seriesName, event.seriesName) && Intrinsics.areEqual(this.year, event.year) && Intrinsics.areEqual(this.carTypeName, event.carTypeName) && Intrinsics.areEqual(this.carTypeId, event.carTypeId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
