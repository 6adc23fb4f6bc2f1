/*
 * Response with a CarSummary list and a total that is kept as a String.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class CarListResponse extends ApiResult {
    public CarListData data;

    public static class CarListData {
        public List<CarSummary> list;
        public String total;
    }
}
