/*
 * Carries a single public int code, set by the constructor.
 */
package cn.branonex.transfer.data;

public class LoginEvent {

    public int code;

    public LoginEvent(int code) {
        this.code = code;
    }

}
