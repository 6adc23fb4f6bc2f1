/*
 * Stores one string key and one string value in public fields, without checks.
 */
package cn.branonex.baojia.bean;

public class KeyValue {
    public String key;

    public String value;

    public KeyValue(String key , String value){
        this.key = key;
        this.value = value;
    }
}
