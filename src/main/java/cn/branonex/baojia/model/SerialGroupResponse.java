/*
 * Response whose data is a list of groups, each with a GroupId, a GroupName and its own SerialItem
 * list in GroupList.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class SerialGroupResponse extends ApiResult {
    private List<SerialGroup> data;

    public List<SerialGroup> getData() {
        return data;
    }

    public void setData(List<SerialGroup> data) {
        this.data = data;
    }

    public static class SerialGroup {
        public String GroupId;
        public String GroupName;
        public List<SerialItem> GroupList;
    }
}
