package cn.branonex.transfer.common.type;

/**
 * The service a customer-service contact is asked for; value is the type sent to the server.
 */
public enum CardPlatform {
    YOUKA(1);

    public final int value;

    CardPlatform(int value) {
        this.value = value;
    }
}
