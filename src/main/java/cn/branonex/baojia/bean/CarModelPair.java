/*
 * Bundles a CarMasterModel with a CarModel in public fields that are stored as given, nulls included.
 */
package cn.branonex.baojia.bean;

import cn.branonex.baojia.model.CarMasterModel;
import cn.branonex.baojia.model.CarModel;

public class CarModelPair {
    public CarMasterModel first;
    public CarModel second;

    public CarModelPair(CarMasterModel first, CarModel second) {
        this.first = first;
        this.second = second;
    }
}
