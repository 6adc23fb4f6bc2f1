/*
 * Carries one int value, fixed at construction and read back through getValue.
 */
package cn.branonex.transfer.data;

public class BrowserRefreshEvent {

    private int value;

    public BrowserRefreshEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
