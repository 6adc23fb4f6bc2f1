/*
 * Adds a data field, a list of AvatarGroup, to the response fields inherited from ApiResponseBase.
 */
package cn.branonex.transfer.model.dratetia;

import cn.branonex.transfer.model.ApiResponseBase;

import java.util.List;

public class ForumListResponse extends ApiResponseBase {

    private List<AvatarGroup> data;

    public List<AvatarGroup> getData() {
        return data;
    }

    public void setData(List<AvatarGroup> data) {
        this.data = data;
    }
}
