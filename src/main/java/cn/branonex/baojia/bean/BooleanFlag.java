/*
 * Holds one public boolean that stays false until it is set.
 */
package cn.branonex.baojia.bean;

public class BooleanFlag {

    public boolean enabled;
}
