package cn.branonex.transfer.model.dratetia;

import cn.branonex.transfer.model.ApiResult;

import java.util.List;

/**
 * @see ApiResult
 */
public class ListResponse extends ApiResult {

    /**
     * List of AvatarGroup items; null until set.
     */
    private List<AvatarGroup> data;

    public List<AvatarGroup> getData() {
        return data;
    }

    public void setData(List<AvatarGroup> data) {
        this.data = data;
    }
}
