package cn.branonex.baojia.model;

/**
 * A hot filter condition: a url opens directly; otherwise type 1 lists cars by the value as text,
 * type 2 by the value as a number, type 3 opens the screen the value names.
 */
public class ConditionTag {
    private String name;
    private int type;
    private String value;
    private String url;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
