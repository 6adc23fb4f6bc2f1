/*
 * Mutable record of one brand, series and type choice, with a selected flag; every field is
 * public.
 */
package cn.branonex.transfer.data;

import cn.branonex.transfer.model.cartype.JsonCarTypeData;
import cn.branonex.transfer.model.cartype.JsonCarBrandData;
import cn.branonex.transfer.model.cartype.JsonCarSeriesData;

public class CarSelection {
    public boolean selected;
    public JsonCarTypeData type;
    public JsonCarBrandData brand;
    public JsonCarSeriesData series;
    /**
     * The argument order is brand, series, type, selected, which differs from the field order. No
     * argument is checked for null.
     */
    public CarSelection(JsonCarBrandData brand, JsonCarSeriesData series,JsonCarTypeData type, boolean selected ){
        this.type = type;
        this.brand = brand;
        this.series = series;

        this.selected = selected;
    }
}
