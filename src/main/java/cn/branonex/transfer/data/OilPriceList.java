/*
 * Wraps a list of CarServiceOilPriceModel. The no-argument constructor leaves the list null, so
 * getList can return null.
 */
package cn.branonex.transfer.data;

import cn.branonex.transfer.model.carservice.CarServiceOilPriceModel;

import java.util.List;

public class OilPriceList {

    private List<CarServiceOilPriceModel> list;

    public OilPriceList(List<CarServiceOilPriceModel> list){
        this.list = list;
    }

    public OilPriceList(){
    }

    public List<CarServiceOilPriceModel> getList() {
        return list;
    }
}
