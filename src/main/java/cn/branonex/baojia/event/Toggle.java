/*
 * Carries a single on/off flag, which is false until set.
 */
package cn.branonex.baojia.event;

public class Toggle {
    public boolean on;
}
