/*
 * API response whose payload is a list of AvatarGroup, held in data next to the fields that
 * ApiResponseBase supplies.
 */
package cn.branonex.transfer.model.dratetia;

import cn.branonex.transfer.model.ApiResponseBase;

import java.util.List;

/**
 * @see ApiResponseBase
 */
public class ListResponse extends ApiResponseBase {

    private List<AvatarGroup> data;

    public List<AvatarGroup> getData() {
        return data;
    }

    public void setData(List<AvatarGroup> data) {
        this.data = data;
    }
}
