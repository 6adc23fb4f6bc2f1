/*
 * Class with no state, so its instances differ only by identity.
 */
package cn.branonex.transfer.data;

public class Placeholder {

    public Placeholder() {
    }
}
