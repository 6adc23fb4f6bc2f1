/*
 * Response with a CarSummary list plus an int total and an int type beside it.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class CarPagedResponse extends ApiResult {
    public CarPagedData data;

    public static class CarPagedData {
        public List<CarSummary> list;
        public int total;
        public int type;
    }
}
