package cn.branonex.transfer.model.carservice;

/**
 * Whether the user has an order of a car service waiting for payment (status 1).
 */
public class CarServiceStatus {

    private int status;

    public int getStatus() {
        return status;
    }
}
