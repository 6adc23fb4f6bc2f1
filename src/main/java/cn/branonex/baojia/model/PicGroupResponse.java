/*
 * Response with a String timestamp, a String version and a list of picture groups, each holding an
 * id, a name, a count kept as text and its own CarPicModel list.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class PicGroupResponse extends ApiResult {

    private String timestamp;
    private String version;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PicGroup> getData() {
        return data;
    }

    public void setData(List<PicGroup> data) {
        this.data = data;
    }

    private List<PicGroup> data;

    /**
     * Inside PicGroup the field named List obscures the type name in expressions, so return List
     * reads the field while List<CarPicModel> in declarations still names java.util.List.
     */
    public static class PicGroup {

        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCount() {
            return Count;
        }

        public void setCount(String count) {
            Count = count;
        }

        /**
         * Count is text, so setCount accepts any String without a numeric check.
         */
        private String Count;

        public List<CarPicModel> getList() {
            return List;
        }

        public void setList(List<CarPicModel> list) {
            List = list;
        }

        private List<CarPicModel> List;

    }

}
