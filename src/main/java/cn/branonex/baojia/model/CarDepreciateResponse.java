package cn.branonex.baojia.model;

import java.util.List;

/**
 * One page of car types with a dealer price cut.
 */
public class CarDepreciateResponse extends ApiResult {
    private List<CarDepreciateModel> data;

    public List<CarDepreciateModel> getData() {
        return data;
    }
}
