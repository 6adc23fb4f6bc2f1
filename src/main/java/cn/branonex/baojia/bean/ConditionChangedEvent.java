/*
 * Carries a single int value in a public field set by the constructor.
 */
package cn.branonex.baojia.bean;

public class ConditionChangedEvent {

    public int value;

    public ConditionChangedEvent(int value) {
        this.value = value;
    }
}
