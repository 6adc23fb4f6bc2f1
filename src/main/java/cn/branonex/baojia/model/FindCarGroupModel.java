package cn.branonex.baojia.model;

import java.util.List;

/**
 * One find-car group: the condition it sets (key), its title and its options.
 */
public class FindCarGroupModel {
    private String key;
    private String name;
    private List<FindCarContentModel> list;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<FindCarContentModel> getList() {
        return list;
    }
}
