/*
 * Carries one int value, fixed at construction and exposed via getValue.
 */
package cn.branonex.transfer.data;

public class MainTabEvent {

    private int value;

    public MainTabEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
