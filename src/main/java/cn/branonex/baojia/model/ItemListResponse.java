/*
 * Response wrapping a CarMasterModel list in a private field reached only through getData and
 * setData.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class ItemListResponse extends ApiResult {

    private List<CarMasterModel> data;

    public List<CarMasterModel> getData() {
        return data;
    }

    public void setData(List<CarMasterModel> data) {
        this.data = data;
    }
}
