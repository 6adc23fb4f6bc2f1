/*
 * Bundles a CarBrand with a CarModel in public fields that are stored as given, nulls included.
 */
package cn.branonex.baojia.bean;

import cn.branonex.baojia.model.CarBrand;
import cn.branonex.baojia.model.CarModel;

public class CarModelPair {
    public CarBrand first;
    public CarModel second;

    public CarModelPair(CarBrand first, CarModel second) {
        this.first = first;
        this.second = second;
    }
}
