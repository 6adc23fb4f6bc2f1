package cn.branonex.baojia.model;

/**
 * Answer of v2-car-getInfoAndListById: one series with its car types (data).
 */
public class CarMainData extends ApiResult {
    private CarSeries data;

    public CarSeries getData() {
        return data;
    }

    public void setData(CarSeries data) {
        this.data = data;
    }
}
