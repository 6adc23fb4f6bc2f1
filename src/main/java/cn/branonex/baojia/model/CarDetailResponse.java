/*
 * Response whose data wraps a single CarSpecModel under the car field.
 */
package cn.branonex.baojia.model;

public class CarDetailResponse extends ApiResult {
    public CarDetailData data;

    public static class CarDetailData {
        public CarSpecModel car;
    }
}
