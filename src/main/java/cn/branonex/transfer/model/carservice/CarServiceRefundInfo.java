package cn.branonex.transfer.model.carservice;

/**
 * One line of an order's refund information (HTML text), with an optional link.
 */
public class CarServiceRefundInfo {

    private String message;
    private String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
