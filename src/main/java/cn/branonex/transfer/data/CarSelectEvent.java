/*
 * Bundles a brand, series and car type with a selected flag into one event object; all four fields
 * are public and mutable, and the constructor stores them without null checks.
 */
package cn.branonex.transfer.data;

import cn.branonex.transfer.model.cartype.JsonCarTypeData;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;
import cn.branonex.transfer.model.cartype.JsonCarSeriesData;

public class CarSelectEvent {
   public   JsonCarBrandData brand;
    public JsonCarSeriesData series;
    public JsonCarTypeData carType;
    public boolean selected;

    public CarSelectEvent(JsonCarBrandData brand, JsonCarSeriesData series, JsonCarTypeData carType, boolean selected) {
        this.carType = carType;
        this.brand = brand;
        this.series = series;
        this.selected = selected;
    }

}
