/*
 * Immutable key and value pair passed from RequestParams to QueryStringBuilder; either part may be
 * null.
 */
package cn.branonex.transfer.extra.params;

public class Param {
    private String key;
    private String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
