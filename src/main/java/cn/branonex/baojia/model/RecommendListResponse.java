/*
 * Response wrapping a list of CarCollectionItem entries behind getData and setData, with no other
 * fields of its own.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class RecommendListResponse extends ApiResult {
    private List<CarCollectionItem> data;

    public List<CarCollectionItem> getData() {
        return data;
    }

    public void setData(List<CarCollectionItem> data) {
        this.data = data;
    }

}
